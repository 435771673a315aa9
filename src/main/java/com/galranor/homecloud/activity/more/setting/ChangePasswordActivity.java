/*
 * Changes the signed-in user's password on the box. onClick checks the input locally and only then
 * calls changePassword. That method shows a wait dialog and posts the user name and new password.
 * On a reply containing "success", it saves the new password locally and closes the screen.
 */
package com.galranor.homecloud.activity.more.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.ToastUtil;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.TitleBar;
import com.galranor.homecloud.view.WaitDialog;

/**
 * 修改当前用户的密码
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitleBar;
    private EditText mEditOldPassword;
    private EditText mEditNewPassword;
    private EditText mEditNewPasswordAgain;
    private WaitDialog mWaitDialog;
    /**
     * Every request here is tagged with this activity, and onDestroy hands the same object to
     * cancel.
     */
    private OkHttpManger okHttpManger = new OkHttpManger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        initTitleBar();
        initView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar = findViewById(R.id.ordinary_titlebar);
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("修改密码");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackgroundResource(R.drawable.titlebar_bg);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        mEditOldPassword = findViewById(R.id.change_password_old_et);
        mEditNewPassword = findViewById(R.id.change_password_new_et);
        mEditNewPasswordAgain = findViewById(R.id.change_password_again_et);
        Button button = findViewById(R.id.change_password_btn);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String oldPassword = mEditOldPassword.getText().toString();
        String newPassword = mEditNewPassword.getText().toString();
        String newPasswordAgain = mEditNewPasswordAgain.getText().toString();
        // Checks run in order and stop at the first failure. For example, a correct old password
        // with new "a" and repeat "b" shows the mismatch toast and sends nothing.
        if (oldPassword.isEmpty() || newPassword.isEmpty() || newPasswordAgain.isEmpty()) {
            ToastUtil.showMsg(this, "密码不能为空");
        } else if (!oldPassword.equals(PreferencesUtils.getString(this, "password"))) {
            ToastUtil.showMsg(this, "原密码错误");
        } else if (!newPassword.equals(newPasswordAgain)) {
            ToastUtil.showMsg(this, "两次输入的新密码不一致");
        } else {
            changePassword(newPassword);
        }
    }

    private void changePassword(final String newPassword) {
        // A new dialog is made on each attempt; the button has already passed validation, so
        // mWaitDialog is null unless a previous attempt is still open.
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在修改密码...");
        mWaitDialog.show();
        String url = PreferencesUtils.getString(this, "serverIp") + "/galranor/changePassword/";
        okHttpManger.post()
                .tag(this)
                .addParam("email", PreferencesUtils.getString(this, "username"))
                .addParam("password", newPassword)
                .url(url)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        dismissWaitDialog();
                        // Any body containing "success" counts as success; other replies leave the
                        // saved password unchanged.
                        if (response.contains("success")) {
                            // The saved password is updated only here, so the next change is
                            // checked against the new value.
                            PreferencesUtils.putString(getApplicationContext(), "password", newPassword);
                            ToastUtil.showMsg(ChangePasswordActivity.this, "修改密码成功");
                            finish();
                        } else {
                            ToastUtil.showMsg(ChangePasswordActivity.this, "修改密码失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        dismissWaitDialog();
                        ToastUtil.showMsg(ChangePasswordActivity.this, "修改密码失败");
                    }
                });
    }

    /**
     * Clearing the field makes repeated calls harmless, whether from a callback or from onDestroy.
     */
    private void dismissWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissWaitDialog();
        okHttpManger.cancel(this);
    }
}
