/*
 * Binds TransmissionFragment's title bar and tab layout fields to views in its layout by id, and
 * clears them again in unbind, which throws if called a second time. No click listeners are
 * installed, because the fragment reacts to tabs through its own listener.
 */
package com.galranor.homecloud.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class TransmissionFragment_ViewBinding implements Unbinder {
  private TransmissionFragment target;

  @UiThread
  public TransmissionFragment_ViewBinding(TransmissionFragment target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.transmission_tablayout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransmissionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTabLayout = null;
  }
}
