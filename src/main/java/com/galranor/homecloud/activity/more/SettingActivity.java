/*
 * Settings screen whose rows open the network-state, change-password and auto-backup screens,
 * clear the local cache, ask the server to release space, or log out. initView shows the current
 * cache size and hides the network-state row and its divider for any stored username other than
 * one fixed value. Clearing the cache, releasing space and logging out each wait for a
 * confirmation dialog first. Releasing space shows a wait dialog until its tagged POST answers
 * either way.
 */
package com.galranor.homecloud.activity.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.LoginActivity;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.activity.more.setting.AutoBackUpActivity;
import com.galranor.homecloud.activity.more.setting.ChangePasswordActivity;
import com.galranor.homecloud.activity.more.setting.NetStateActivity;
import com.galranor.homecloud.utils.CleanMessageUtil;
import com.galranor.homecloud.utils.LogUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.TitleBar;
import com.galranor.homecloud.view.WaitDialog;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.setting_linear_change_password)
    LinearLayout mLinearChangePassword;
    @BindView(R.id.setting_cache_linear)
    LinearLayout mLinearCache;
    @BindView(R.id.setting_linear_auto_back_up)
    LinearLayout mLinearAutoBackUp;
    @BindView(R.id.setting_linear_exit)
    LinearLayout mLinearExit;
    @BindView(R.id.setting_size_tv)
    TextView mTextCache_size;
    @BindView(R.id.setting_cache_tv)
    TextView mTextCache;
    /**
     * Divider shown with the network-state row; initView hides both together.
     */
    @BindView(R.id.netState_view)
    View mView;
    @BindView(R.id.netState)
    LinearLayout netState;
    @BindView(R.id.setting_release_space)
    LinearLayout mLinearReleaseSpace;
    private WaitDialog mWaitDialog;
    private OkHttpManger okHttpManger = new OkHttpManger();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        ButterKnife.bind(this);
        initTitleBar();
        initView();

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("设置");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // The size lookup can throw; if it does, the stack trace is printed and the size label
        // keeps whatever text the layout gave it.
        try {
            mTextCache_size.setText(CleanMessageUtil.getTotalCacheSize(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String userName = PreferencesUtils.getString(this,"username","");
        // Any username other than this exact literal hides both the network-state row and its
        // divider; the comparison is case-sensitive.
        if (!userName.equals("homecloud")){
            netState.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
        }


    }

    /**
     * One handler serves six rows and branches on the clicked view's ID.
     */
    @OnClick({R.id.setting_release_space,R.id.netState, R.id.setting_linear_change_password, R.id.setting_cache_linear, R.id.setting_linear_auto_back_up, R.id.setting_linear_exit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.netState:
                startActivity(new Intent(getApplicationContext(), NetStateActivity.class));
                break;
            case R.id.setting_linear_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.setting_cache_linear:
                showClearCacheAlertDialog();
                break;
            case R.id.setting_linear_auto_back_up:
                startActivity(new Intent(this, AutoBackUpActivity.class));
                break;
            case R.id.setting_release_space:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setMessage("可能会影响正在使用的用户");
                builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        releaseSpace();
                    }
                });
                builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder1.show();
                break;
            case R.id.setting_linear_exit:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("退出贝塔猪");
                builder.setMessage("是否退出贝塔猪");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Stored username and password are overwritten with null before the login
                        // screen opens.
                        PreferencesUtils.putString(getApplicationContext(), "username", null);
                        PreferencesUtils.putString(getApplicationContext(), "password", null);
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK starts the login screen in a fresh
                        // task and removes the existing task's activities, so Back cannot return
                        // here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();

                break;
        }

    }

    /**
     * 释放空间，请求服务器进行释放空间的操作
     */
    private void releaseSpace() {

        // The dialog stays up until either callback dismisses it and clears the field.
        mWaitDialog = new WaitDialog(this,R.style.waitDialog);
        mWaitDialog.setWaitText("正在释放空间...");
        mWaitDialog.show();

        String serverIp = PreferencesUtils.getString(getApplicationContext(),"serverIp");
        // The endpoint path is appended to the stored server address; the POST carries no
        // parameters.
        String url  = serverIp+"/galranor/release/";
        okHttpManger.post().tag(this).
                url(url).enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // The reply is only logged; closing the wait dialog is the user's sole feedback on
                // success.
                LogUtil.i("statusCode",response);

                if (mWaitDialog != null){
                    mWaitDialog.dismiss();
                    mWaitDialog = null;
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Failure also closes the dialog, with only a log line and no toast.
                if (mWaitDialog != null){
                    mWaitDialog.dismiss();
                    mWaitDialog = null;
                }
                LogUtil.i("statusCode",error_msg);
            }
        });

    }


    /**
     * 清除缓存对话框
     */
    private void showClearCacheAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("清除缓存");
        builder.setMessage("是否清除缓存");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                CleanMessageUtil.clearAllCache(getApplicationContext());
                // Once the cache is cleared, the label is set to a fixed zero value instead of
                // being measured again.
                mTextCache_size.setText("0KB");
                Toast.makeText(SettingActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

}
