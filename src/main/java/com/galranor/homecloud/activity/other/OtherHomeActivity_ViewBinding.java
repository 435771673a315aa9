/*
 * Connects OtherHomeActivity's two title bars, its recycler list, its text view and its sort
 * layout to their layout ids, and clears all five on unbind. Given only the activity, the views
 * are found in its window's decor view.
 */
package com.galranor.homecloud.activity.other;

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

public class OtherHomeActivity_ViewBinding implements Unbinder {
  private OtherHomeActivity target;

  @UiThread
  public OtherHomeActivity_ViewBinding(OtherHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherHomeActivity_ViewBinding(OtherHomeActivity target, View source) {
    this.target = target;

    // Both title bars are bound, the ordinary one and the one with id operating_titlebar. Each
    // lookup throws if its view is missing or has another class, so a layout change that drops or
    // retypes a view fails at bind time.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mTitleBarOperating = Utils.findRequiredViewAsType(source, R.id.operating_titlebar, "field 'mTitleBarOperating'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.other_home_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.other_home_tv, "field 'mTextView'", TextView.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.other_sort_linear, "field 'mLinearLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherHomeActivity target = this.target;
    // Calling unbind twice throws. Nulling target first releases the activity even though its
    // fields are cleared afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTitleBarOperating = null;
    target.mRecyclerView = null;
    target.mTextView = null;
    target.mLinearLayout = null;
  }
}
