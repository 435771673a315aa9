/*
 * Binds the settings screen's views to SettingActivity fields with ButterKnife and sends clicks on
 * six rows to the activity's single onClick(View). The constructor looks up each required view in
 * the source tree, casts it and stores it on the target. For each clickable row it also keeps its
 * own reference, so unbind can later detach that row's listener. unbind may run only once; it
 * clears the target's bound fields and every listener set here.
 */
package com.galranor.homecloud.activity.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

/**
 * 描述：设置页面视图添加
 */
public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bindings; unbind sets it to null so that a second unbind call can
   * be detected.
   */
  private SettingActivity target;

  /**
   * Each of these view fields holds one clickable row so unbind can still reach it after the
   * target's own fields have been nulled.
   */
  private View view2131231276;

  private View view2131231271;

  private View view2131231275;

  private View view2131231274;

  private View view2131231273;

  private View view2131231085;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The one-argument form searches the window's decor view, so the activity must already have
    // set its content view before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field if the id is absent
    // from source or the view has another type, so a layout mismatch fails at bind time rather
    // than later.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.setting_cache_linear, "field 'mLinearCache' and method 'onClick'");
    target.mLinearCache = Utils.castView(view, R.id.setting_cache_linear, "field 'mLinearCache'", LinearLayout.class);
    view2131231271 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick; all six rows
    // share the target's onClick, which must tell them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTextCache = Utils.findRequiredViewAsType(source, R.id.setting_cache_tv, "field 'mTextCache'", TextView.class);
    target.mTextCache_size = Utils.findRequiredViewAsType(source, R.id.setting_size_tv, "field 'mTextCache_size'", TextView.class);
    view = Utils.findRequiredView(source, R.id.netState, "field 'netState' and method 'onClick'");
    target.netState = Utils.castView(view, R.id.netState, "field 'netState'", LinearLayout.class);
    view2131231085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Bound without a cast or click handler, so mView stays a plain View.
    target.mView = Utils.findRequiredView(source, R.id.netState_view, "field 'mView'");
    view = Utils.findRequiredView(source, R.id.setting_linear_auto_back_up, "field 'mLinearAutoBackUp' and method 'onClick'");
    target.mLinearAutoBackUp = Utils.castView(view, R.id.setting_linear_auto_back_up, "field 'mLinearAutoBackUp'", LinearLayout.class);
    view2131231273 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_linear_change_password, "field 'mLinearChangePassword' and method 'onClick'");
    target.mLinearChangePassword = Utils.castView(view, R.id.setting_linear_change_password, "field 'mLinearChangePassword'", LinearLayout.class);
    view2131231274 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_linear_exit, "field 'mLinearExit' and method 'onClick'");
    target.mLinearExit = Utils.castView(view, R.id.setting_linear_exit, "field 'mLinearExit'", LinearLayout.class);
    view2131231275 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_release_space, "field 'mLinearReleaseSpace' and method 'onClick'");
    target.mLinearReleaseSpace = Utils.castView(view, R.id.setting_release_space, "field 'mLinearReleaseSpace'", LinearLayout.class);
    view2131231276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Rejects a second unbind, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mLinearCache = null;
    target.mTextCache = null;
    target.mTextCache_size = null;
    target.netState = null;
    target.mView = null;
    target.mLinearAutoBackUp = null;
    target.mLinearChangePassword = null;
    target.mLinearExit = null;
    target.mLinearReleaseSpace = null;

    // Listeners are removed through the saved row references because the target's fields were
    // nulled above; the anonymous listeners capture the activity, so leaving them set would keep
    // it reachable from the views.
    view2131231271.setOnClickListener(null);
    view2131231271 = null;
    view2131231085.setOnClickListener(null);
    view2131231085 = null;
    view2131231273.setOnClickListener(null);
    view2131231273 = null;
    view2131231274.setOnClickListener(null);
    view2131231274 = null;
    view2131231275.setOnClickListener(null);
    view2131231275 = null;
    view2131231276.setOnClickListener(null);
    view2131231276 = null;
  }
}
