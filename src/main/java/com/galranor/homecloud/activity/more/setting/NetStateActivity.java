/*
 * Reads and saves the box's network settings through its control service on port 8080. onCreate
 * binds the views, then builds the title bar with a save action and the reboot row, then loads the
 * settings. The settings block stays hidden until the load succeeds, and saveNetState does nothing
 * while it is hidden. Every request carries the user name, with a fixed domain suffix, and the
 * saved password as headers. Each request is tagged with this activity so onDestroy can cancel
 * them. One wait dialog at most is kept at a time.
 */
package com.galranor.homecloud.activity.more.setting;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.utils.Constant;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.ToastUtil;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.TitleBar;
import com.galranor.homecloud.view.WaitDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭云网络设置（仅管理员）：station（连接路由器的Wi-Fi）或AP（家庭云自己发出Wi-Fi）模式，
 * Wi-Fi名称、密码、加密方式，以及重启家庭云。通过控制程序（8080端口）读取和保存。
 */
public class NetStateActivity extends BaseActivity {
    /**
     * Injected by ButterKnife.bind in onCreate, so the fields are null until that call has run.
     */
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.net_state_normal_linear)
    LinearLayout mLinearLayoutNormal;
    @BindView(R.id.net_state_rg)
    RadioGroup mRadioGroup;
    @BindView(R.id.net_state_rb_station)
    RadioButton mRadioButtonStation;
    @BindView(R.id.net_state_rb_ap)
    RadioButton mRadioButtonAP;
    @BindView(R.id.net_state_wifi_setting_linear)
    LinearLayout mLinearWifiSetting;
    @BindView(R.id.net_state_name_et)
    EditText mEditName;
    @BindView(R.id.net_state_password_linear)
    LinearLayout mLinearPassword;
    @BindView(R.id.net_state_password_et)
    EditText mEditPassword;
    @BindView(R.id.net_state_encryption_linear)
    LinearLayout mLinearEncryption;
    @BindView(R.id.net_state_encryption_tv)
    TextView mTextEncryption;
    @BindView(R.id.net_state_reboot_linear)
    LinearLayout mLinearLayoutReboot;

    private WaitDialog mWaitDialog;
    private OkHttpManger okHttpManger = new OkHttpManger();
    /**
     * Filled in initView, which must run before initData and saveNetState because both build their
     * requests from these values.
     */
    private String url;
    private String userName;
    private String userPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_state);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        // Binding must come before initTitleBar, which uses mTitleBar straight away.
        ButterKnife.bind(this);
        initTitleBar();
        initView();
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("网络设置");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackgroundResource(R.drawable.titlebar_bg);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setActionTextColor(Color.WHITE);
        // The save action is live as soon as the title bar exists, and saveNetState guards against
        // use before the settings have loaded.
        mTitleBar.addAction(new TitleBar.TextAction("保存") {
            @Override
            public void performAction(View view) {
                saveNetState();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        url = PreferencesUtils.getString(getApplicationContext(), "serverIp").replace("8000", "8080");
        userName = PreferencesUtils.getString(getApplicationContext(), "username");
        userPass = PreferencesUtils.getString(getApplicationContext(), "password");
        // 读到家庭云的设置之前不显示设置项
        mLinearLayoutNormal.setVisibility(View.GONE);
        mLinearLayoutReboot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRebootDialog();
            }
        });
    }

    /**
     * 读取家庭云当前的网络设置
     */
    @Override
    protected void initData() {
        super.initData();
        showWaitDialog("正在获取网络设置...");
        okHttpManger.get()
                .tag(this)
                .addHeader("username", userName + "@cloud.example")
                .addHeader("passwd", userPass)
                .url(url + "/netstate")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        dismissWaitDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String mode = jsonObject.getString("mode");
                            // Any mode other than "station" checks the AP button, including
                            // unknown values.
                            if (mode.equals("station")) {
                                mRadioButtonStation.setChecked(true);
                            } else {
                                mRadioButtonAP.setChecked(true);
                            }
                            // The mode is saved before "ssid" and "encryption" are read. A reply
                            // missing either one still stores the mode, but the block stays
                            // hidden.
                            PreferencesUtils.putString(getApplicationContext(), Constant.AP_STATION_STATE, mode);
                            mEditName.setText(jsonObject.getString("ssid"));
                            mTextEncryption.setText(jsonObject.getString("encryption"));
                            // Shown only after every field has been read; a JSONException skips
                            // this line.
                            mLinearLayoutNormal.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showMsg(NetStateActivity.this, "获取网络设置失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        dismissWaitDialog();
                        ToastUtil.showMsg(NetStateActivity.this, "获取网络设置失败");
                    }
                });
    }

    /**
     * 保存模式、Wi-Fi名称和密码
     */
    private void saveNetState() {
        if (mLinearLayoutNormal.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any checked id other than the station button gives "ap", including no selection at all.
        final String mode = mRadioGroup.getCheckedRadioButtonId() == R.id.net_state_rb_station ? "station" : "ap";
        // The name is trimmed and must not be empty. The password is sent exactly as typed and may
        // be empty.
        String ssid = mEditName.getText().toString().trim();
        if (ssid.isEmpty()) {
            ToastUtil.showMsg(this, "Wi-Fi名称不能为空");
            return;
        }
        showWaitDialog("正在保存...");
        okHttpManger.get()
                .tag(this)
                .addHeader("username", userName + "@cloud.example")
                .addHeader("passwd", userPass)
                .addHeader("mode", mode)
                .addHeader("ssid", ssid)
                .addHeader("password", mEditPassword.getText().toString())
                .url(url + "/netstate")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        dismissWaitDialog();
                        // The stored mode changes only when the box accepts the save, keeping the
                        // preference in step with the box.
                        PreferencesUtils.putString(getApplicationContext(), Constant.AP_STATION_STATE, mode);
                        ToastUtil.showMsg(NetStateActivity.this, "保存成功");
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        dismissWaitDialog();
                        ToastUtil.showMsg(NetStateActivity.this, "保存失败");
                    }
                });
    }

    private void showRebootDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定重启家庭云吗？重启期间无法使用");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing is sent unless the user confirms. No wait dialog is shown, so the result
                // appears only as a toast.
                reboot();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void reboot() {
        okHttpManger.get()
                .tag(this)
                .addHeader("username", userName + "@cloud.example")
                .addHeader("passwd", userPass)
                .url(url + "/reboot")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        ToastUtil.showMsg(NetStateActivity.this, "家庭云正在重启");
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        ToastUtil.showMsg(NetStateActivity.this, "重启失败");
                    }
                });
    }

    private void showWaitDialog(String text) {
        // Any dialog still open is closed first, so the field never loses track of a visible
        // dialog.
        dismissWaitDialog();
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText(text);
        mWaitDialog.show();
    }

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
        // The dialog is closed first, then the tagged requests are handed to cancel, after which
        // no callback needs to touch this screen's views.
        okHttpManger.cancel(this);
    }
}
