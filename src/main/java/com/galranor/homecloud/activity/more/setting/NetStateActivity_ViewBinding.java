/*
 * Binds the twelve views of the network-state settings screen to the matching fields of a
 * NetStateActivity and later clears them. A caller either supplies the root view or lets the
 * one-argument constructor use the window's decor view. Each lookup uses ButterKnife's
 * Utils.findRequiredViewAsType, so a missing id or a view of the wrong class fails at bind time
 * rather than leaving a field null. unbind detaches the activity first and then nulls every bound
 * field, so the views are no longer reachable from the activity.
 */
package com.galranor.homecloud.activity.more.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.TitleBar;

public class NetStateActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound, which is non-null from construction until the first unbind; unbind
   * uses null to mean that the bindings are already cleared.
   */
  private NetStateActivity target;

  @UiThread
  public NetStateActivity_ViewBinding(NetStateActivity target) {
    // Falls back to the decor view as the search root, so every id below must exist somewhere in
    // the activity's window once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NetStateActivity_ViewBinding(NetStateActivity target, View source) {
    this.target = target;

    // The string argument names the field only for the error message that ButterKnife raises when
    // the lookup fails.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ordinary_titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mLinearLayoutNormal = Utils.findRequiredViewAsType(source, R.id.net_state_normal_linear, "field 'mLinearLayoutNormal'", LinearLayout.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.net_state_rg, "field 'mRadioGroup'", RadioGroup.class);
    target.mRadioButtonStation = Utils.findRequiredViewAsType(source, R.id.net_state_rb_station, "field 'mRadioButtonStation'", RadioButton.class);
    target.mRadioButtonAP = Utils.findRequiredViewAsType(source, R.id.net_state_rb_ap, "field 'mRadioButtonAP'", RadioButton.class);
    target.mLinearWifiSetting = Utils.findRequiredViewAsType(source, R.id.net_state_wifi_setting_linear, "field 'mLinearWifiSetting'", LinearLayout.class);
    target.mEditName = Utils.findRequiredViewAsType(source, R.id.net_state_name_et, "field 'mEditName'", EditText.class);
    target.mLinearPassword = Utils.findRequiredViewAsType(source, R.id.net_state_password_linear, "field 'mLinearPassword'", LinearLayout.class);
    target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.net_state_password_et, "field 'mEditPassword'", EditText.class);
    target.mLinearEncryption = Utils.findRequiredViewAsType(source, R.id.net_state_encryption_linear, "field 'mLinearEncryption'", LinearLayout.class);
    target.mTextEncryption = Utils.findRequiredViewAsType(source, R.id.net_state_encryption_tv, "field 'mTextEncryption'", TextView.class);
    target.mLinearLayoutReboot = Utils.findRequiredViewAsType(source, R.id.net_state_reboot_linear, "field 'mLinearLayoutReboot'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    NetStateActivity target = this.target;
    // A second unbind call throws here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so this binding keeps no reference to the activity
    // even if a later step fails.
    this.target = null;

    target.mTitleBar = null;
    target.mLinearLayoutNormal = null;
    target.mRadioGroup = null;
    target.mRadioButtonStation = null;
    target.mRadioButtonAP = null;
    target.mLinearWifiSetting = null;
    target.mEditName = null;
    target.mLinearPassword = null;
    target.mEditPassword = null;
    target.mLinearEncryption = null;
    target.mTextEncryption = null;
    target.mLinearLayoutReboot = null;
  }
}
