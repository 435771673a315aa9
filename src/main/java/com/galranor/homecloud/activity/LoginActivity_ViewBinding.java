/*
 * Looks up each of LoginActivity's bound views by id in a source view and assigns it to the
 * matching field, with a type check on each; unbind later nulls the same fields. Each binder
 * instance serves one target and can be unbound only once.
 */
package com.galranor.homecloud.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galranor.homecloud.R;
import com.galranor.homecloud.view.ProgressButton;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without an explicit source, views are looked up in the window's decor view, which holds the
    // content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name appears in that error.
    target.mEditUserName = Utils.findRequiredViewAsType(source, R.id.login_et_username, "field 'mEditUserName'", EditText.class);
    target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.login_et_password, "field 'mEditPassword'", EditText.class);
    target.mRelativeSee = Utils.findRequiredViewAsType(source, R.id.login_rl_see, "field 'mRelativeSee'", RelativeLayout.class);
    target.mImageSee = Utils.findRequiredViewAsType(source, R.id.login_iv_see, "field 'mImageSee'", ImageView.class);
    target.restoreImage = Utils.findRequiredViewAsType(source, R.id.restore_factory_setting, "field 'restoreImage'", ImageView.class);
    target.mProgressButtonLogin = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'mProgressButtonLogin'", ProgressButton.class);
    target.usename_icon = Utils.findRequiredViewAsType(source, R.id.usename_icon, "field 'usename_icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind call throws, because the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditUserName = null;
    target.mEditPassword = null;
    target.mRelativeSee = null;
    target.mImageSee = null;
    target.restoreImage = null;
    target.mProgressButtonLogin = null;
    target.usename_icon = null;
  }
}
