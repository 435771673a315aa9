/*
 * Binds CustomizePublicActivity's ordinary and operating title bars, its RecyclerView, text view
 * and sort layout by id from a source view, which defaults to the window's decor view. unbind sets
 * all five fields to null and drops the target, so a second unbind throws IllegalStateException.
 */
package com.galranor.homecloud.activity.customize;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class CustomizePublicActivity_ViewBinding implements Unbinder {
  private CustomizePublicActivity target;

  @UiThread
  public CustomizePublicActivity_ViewBinding(CustomizePublicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomizePublicActivity_ViewBinding(CustomizePublicActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mTitleBarOperating = Utils.findRequiredViewAsType(source, R.id.operating_titlebar, "field 'mTitleBarOperating'", TitleBar.class);
    // These three ids carry the customize_public prefix, so the bound layout must define them
    // alongside both title bar ids.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.customize_public_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.customize_public_tv, "field 'mTextView'", TextView.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.customize_public_sort_linear, "field 'mLinearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomizePublicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first means a later call to unbind fails the guard instead of
    // clearing the fields again.
    this.target = null;

    target.mTitleBar = null;
    target.mTitleBarOperating = null;
    target.mRecyclerView = null;
    target.mTextView = null;
    target.mLinearLayout = null;
  }
}
