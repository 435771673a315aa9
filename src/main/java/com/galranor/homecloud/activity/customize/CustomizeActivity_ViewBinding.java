/*
 * Binds CustomizeActivity's title bar and RecyclerView from a source view, which defaults to the
 * window's decor view. unbind sets both fields to null and throws IllegalStateException if it is
 * called a second time.
 */
package com.galranor.homecloud.activity.customize;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class CustomizeActivity_ViewBinding implements Unbinder {
  private CustomizeActivity target;

  @UiThread
  public CustomizeActivity_ViewBinding(CustomizeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomizeActivity_ViewBinding(CustomizeActivity target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in source with a matching view type; the quoted string
    // names the field in the failure message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.customize_recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomizeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecyclerView = null;
  }
}
