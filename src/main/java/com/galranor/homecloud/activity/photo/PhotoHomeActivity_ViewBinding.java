/*
 * Binds PhotoHomeActivity's two title bars, tab layout and view pager to their layout ids and
 * clears all four on unbind. Given only the activity, the views are found in its window's decor
 * view.
 */
package com.galranor.homecloud.activity.photo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class PhotoHomeActivity_ViewBinding implements Unbinder {
  private PhotoHomeActivity target;

  @UiThread
  public PhotoHomeActivity_ViewBinding(PhotoHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoHomeActivity_ViewBinding(PhotoHomeActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mTitleBarOperating = Utils.findRequiredViewAsType(source, R.id.operating_titlebar, "field 'mTitleBarOperating'", TitleBar.class);
    // Each lookup throws if the id is absent from the layout or its view is not of the requested
    // class, so a layout change that drops or retypes a view fails at bind time.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.photo_tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.photo_view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoHomeActivity target = this.target;
    // Calling unbind twice is rejected. target is nulled before the fields, so the binding stops
    // holding the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTitleBarOperating = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
