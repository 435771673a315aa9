/*
 * Handles sign-in on the login screen. It first checks that both fields are filled and that the
 * device is either marked as connected or on a Wi-Fi network whose name contains a fixed prefix.
 * It then posts the credentials, requests an auth token, lists the repositories and opens
 * MainActivity. Each request goes through one shared OkHttpManger tagged with this activity, so
 * onDestroy can cancel them together. The steps pass the server address, token and repository ids
 * to each other through PreferencesUtils. The login button is disabled when a chain starts and
 * re-enabled on every path that does not open MainActivity.
 */
package com.galranor.homecloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranor.homecloud.R;
import com.galranor.homecloud.bean.DatabaseBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.Constant;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.WifiUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.GsonResponseHandler;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.ProgressButton;
import com.galranor.homecloud.view.WaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.login_et_username)
    EditText mEditUserName;
    @BindView(R.id.login_et_password)
    EditText mEditPassword;
    @BindView(R.id.login_rl_see)
    RelativeLayout mRelativeSee;
    @BindView(R.id.login_iv_see)
    ImageView mImageSee;
    @BindView(R.id.restore_factory_setting)
    ImageView restoreImage;
    @BindView(R.id.login_btn)
    ProgressButton mProgressButtonLogin;
    @BindView(R.id.usename_icon)
    ImageView usename_icon;

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy;
     * showResetPasswordAlertDialog builds its dialog on it, so it must be set while this screen is
     * shown.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity activity;
    /**
     * Shared request client; every request below is tagged with this activity so onDestroy can
     * cancel them together.
     */
    private OkHttpManger okHttpManger = new OkHttpManger();
    /**
     * True while the password is shown as plain text; it starts false and only the eye button
     * flips it.
     */
    private boolean isSeePassword;
    private String macId;

    /**
     * Sliding window of the uptime in ms of the last five taps, with the oldest at index 0. DoOne
     * and resetPasswordOnClick shift and write the same array, so they share one tap history.
     * Until five taps are recorded, index 0 holds 0, which passes the check only when uptime is
     * under 1500 ms.
     */
    private long[] counts = new long[5];
    /**
     * Keeps a second reset dialog from opening; it is set when the dialog opens and cleared by the
     * cancel button or when the reset request finishes.
     */
    private boolean isShowResetPasswordAlertDialog;
    /**
     * Spinner shown during the reset request; both handlers check it for null before dismissing
     * it, then null it.
     */
    private WaitDialog mWaitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView, because the bound views are looked up in the content view;
        // the fields stay null until this runs.
        ButterKnife.bind(this);
        activity = this;
        initView();
    }

    /**
     * UI初始化
     */
    protected void initView() {
        // Password row container; its clicks feed the tap counter that can open the reset dialog.
        RelativeLayout relativeLayout = findViewById(R.id.login_rl_password);
        RelativeLayout relativeLayoutusername = findViewById(R.id.login_rl_username);
        //初始化密码不可见
        isSeePassword = false;

        // The eye icon is visible only while the password field has focus.
        mEditPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mImageSee.setVisibility(View.VISIBLE);
                } else {
                    mImageSee.setVisibility(View.INVISIBLE);
                }
            }
        });

        mRelativeSee.setOnClickListener(this);
        //设置按钮的背景色
        mProgressButtonLogin.setBgColor(getResources().getColor(R.color.main_color));
        mProgressButtonLogin.setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; any other id is ignored.
        switch (v.getId()) {
            //点击手机中登录密码显示按钮切换登录密码为可见与不可见
            case R.id.login_rl_see:
                // PasswordTransformationMethod masks the text and HideReturnsTransformationMethod
                // shows it; the icon is swapped to match the new state.
                if (isSeePassword) {
                    mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mImageSee.setImageResource(R.drawable.password_default_yellow);
                    isSeePassword = false;
                } else {
                    mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mImageSee.setImageResource(R.drawable.password_see_yellow);
                    isSeePassword = true;
                }
                break;
            case R.id.login_rl_password:
                resetPasswordOnClick();
                break;
            case R.id.login_btn:
                getFirstToken();
                break;
        }
    }

    /**
     * 短时间内按5次快速跳转到系统设置
     */
    private void DoOne() {
        // Drops the oldest tap time and appends the current uptime, then fires only if the oldest
        // of the five stored taps is within 1500 ms of now. For example, taps at 1000, 1200, 1400,
        // 1600 and 1800 leave counts[0] = 1000, which is greater than 1800 - 1500 = 300, so
        // settings open.
        System.arraycopy(counts, 1, counts, 0, counts.length - 1);
        counts[counts.length - 1] = SystemClock.uptimeMillis();
        if (counts[0] > SystemClock.uptimeMillis() - 1500) {
            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
        }
    }

    private void resetPasswordOnClick() {
        // Same five-taps-in-1500 ms test as DoOne. The window is not cleared after it passes, so
        // further quick taps also pass, and the flag check keeps a second dialog from opening.
        System.arraycopy(counts, 1, counts, 0, counts.length - 1);
        counts[counts.length - 1] = SystemClock.uptimeMillis();
        if (counts[0] > SystemClock.uptimeMillis() - 1500) {
            if (!isShowResetPasswordAlertDialog) {
                showResetPasswordAlertDialog();
            }
        }
    }

    private void showResetPasswordAlertDialog() {
        // Set before the dialog is shown, so taps that arrive while it is open are ignored.
        isShowResetPasswordAlertDialog = true;
        // Not cancelable, so only the two buttons can close it; this way the flag is always
        // cleared by the cancel button or by the reset request's handlers.
        new AlertDialog.Builder(activity).setTitle("这将重置家长用户的密码，是否继续?").setIcon(R.drawable.ic_launcher).setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        isShowResetPasswordAlertDialog = false;
                        dialoginterface.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialoginterface, int i) {
                        // The flag stays set here and is cleared only when the reset request
                        // returns, so no new dialog can open while the request is in flight.
                        setResetPasswordTask();
                    }
                }).show();
    }

    private void setResetPasswordTask() {
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在重置家长密码...");
        mWaitDialog.show();
        // Base address read from the stored "serverIp" preference, which the login paths also use;
        // the path is appended directly.
        String url = PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/galranor/changePassword/";
        okHttpManger.post()
                .tag(this)
                .addParam("email", "parent@users.example")
                .addParam("password", "RESET_PASSWORD_PLACEHOLDER")
                .url(url)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // Cleared on both outcomes so the reset gesture works again.
                        isShowResetPasswordAlertDialog = false;
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        // Success is judged by the substring "success" anywhere in the raw body,
                        // not by parsing it.
                        if (response.contains("success")) {
                            Toast.makeText(LoginActivity.this, "重置家长密码成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginActivity.this, "重置家长密码失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        isShowResetPasswordAlertDialog = false;
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        Toast.makeText(LoginActivity.this, "重置家长密码失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 检查用户名密码是否为空及网络状态，然后进行登录
     */
    private void getFirstToken() {
        // Branches are tried in order and the first match wins; whitespace-only input counts as
        // empty. The fixed test username comes before the connectivity checks, so it overwrites
        // the stored server address and skips those checks.
        if (mEditUserName.getText().toString().trim().equals("")) {
            Toast.makeText(this, "用户名不能为空，请输入用户名并进行登录", Toast.LENGTH_SHORT).show();
        } else if (mEditPassword.getText().toString().trim().equals("")) {
            Toast.makeText(this, "密码不能为空，请输入密码并进行登录", Toast.LENGTH_SHORT).show();
        } else if (mEditUserName.getText().toString().trim().equals("test_account")) {
            mProgressButtonLogin.setEnabled(false);
            PreferencesUtils.putString(getApplicationContext(), "serverIp", "http://testserver.example:8000");
            startLoginTestAccount();
        } else if (ACache.get(getApplicationContext()).getAsString("isConnect").equals("yes")) {
            mProgressButtonLogin.setEnabled(false);
            setLogin();
        } else if (!PreferencesUtils.getString(getApplicationContext(), Constant.AP_STATION_STATE, "").equals("station")
                && WifiUtils.getWifiName(getApplicationContext()).contains("homecloud-")) {
            mProgressButtonLogin.setEnabled(false);
            setLogin();
        } else {
            Toast.makeText(this, "登录失败，请检查您的网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 与服务器进行网络请求，检验用户名密码是否正确
     */
    private void setLogin() {
        // Posts the username with a fixed domain suffix, the password, the device MAC and a method
        // flag. A JSON result of "success" continues to startLogin. Any other result is reported
        // as a wrong password, and a failed request or a body that cannot be parsed is reported as
        // a generic login failure.
        mProgressButtonLogin.startAnim();
        String url = PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/galranor/singleLogin/";
        okHttpManger.post()
                .tag(this)
                .addParam("username", mEditUserName.getText().toString() + "@users.example")
                .addParam("passwd", mEditPassword.getText().toString())
                .addParam("mac", FileUtil.getMac())
                .addParam("method","login")
                .url(url)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getString("result").equals("success")) {
                                startLogin();
                            } else {
                                mProgressButtonLogin.stopAnim();
                                mProgressButtonLogin.setEnabled(true);
                                Toast.makeText(LoginActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mProgressButtonLogin.stopAnim();
                            mProgressButtonLogin.setEnabled(true);
                            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        mProgressButtonLogin.stopAnim();
                        mProgressButtonLogin.setEnabled(true);
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 测试账号登录：获取Token后用其请求用户数据
     */
    private void startLoginTestAccount() {
        // Posts the same suffixed username and the password to the auth-token endpoint, stores the
        // returned token under "Token", then calls getDatabase.
        String url = PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/auth-token/";
        Map<String, String> params = new HashMap<>();
        params.put("username", mEditUserName.getText().toString() + "@users.example");
        params.put("password", mEditPassword.getText().toString());
        okHttpManger.post()
                .tag(this)
                .params(params)
                .url(url)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String token = jsonObject.getString("token");
                            // JSONObject.getString throws JSONException when the key is absent, so
                            // a reply without a token ends in the catch block below.
                            if (token != null) {
                                PreferencesUtils.putString(getApplicationContext(), "Token", token);
                                getDatabase();
                            } else {
                                mProgressButtonLogin.stopAnim();
                                mProgressButtonLogin.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mProgressButtonLogin.stopAnim();
                            mProgressButtonLogin.setEnabled(true);
                            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        mProgressButtonLogin.stopAnim();
                        mProgressButtonLogin.setEnabled(true);
                        // Status 400 is shown as a wrong password; any other failure is shown as a
                        // connection error.
                        if (statusCode == 400) {
                            Toast.makeText(LoginActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginActivity.this, "与服务器连接异常，登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 用获取到的Token请求用户数据
     */
    private void startLogin() {
            // Reached only after setLogin's check has succeeded, with the button animation already
            // running. It repeats the token request from startLoginTestAccount and feeds
            // getDatabase in the same way.
            String url = PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/auth-token/";
            Map<String, String> params = new HashMap<>();
            params.put("username", mEditUserName.getText().toString() + "@users.example");
            params.put("password", mEditPassword.getText().toString());
            okHttpManger.post()
                    .tag(this)
                    .params(params)
                    .url(url)
                    .enqueue(new RawResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, String response) {
                            try {
                                Log.e("LoginActivity","       startLogin();      ");

                                JSONObject jsonObject = new JSONObject(response);
                                String token = jsonObject.getString("token");
                                if (token != null) {
                                    PreferencesUtils.putString(getApplicationContext(), "Token", token);
                                    getDatabase();
                                } else {
                                    mProgressButtonLogin.stopAnim();
                                    mProgressButtonLogin.setEnabled(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mProgressButtonLogin.stopAnim();
                                mProgressButtonLogin.setEnabled(true);
                                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String response) {
                            Log.e("LoginActivity","       startLogin();     失败   ");

                            mProgressButtonLogin.stopAnim();
                            mProgressButtonLogin.setEnabled(true);
                            if (statusCode == 400) {
                                Toast.makeText(LoginActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LoginActivity.this, "与服务器连接异常，登录失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        }

    /**
     * 获取所有资料库信息，保存私人库和共享库Id
     */
    private void getDatabase() {
        // Lists repositories with the stored token in an "Authorization: Token ..." header; the
        // handler parses the body into DatabaseBean objects.
        okHttpManger
                .get()
                .tag(this)
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/")
                .enqueue(new GsonResponseHandler<List<DatabaseBean>>() {
                    @Override
                    public void onSuccess(int statusCode, List<DatabaseBean> response) {
                        Log.e("LoginActivity","       getDatabase();       ");

                        // At least two repositories are required. Ids are saved only for the two
                        // exact names, and if a name appears twice the later entry wins. A name
                        // that is missing leaves its previously stored id unchanged, since having
                        // two entries does not ensure both names are present.
                        if (response.size() >= 2) {
                            for (int i = 0; i < response.size(); i++) {
                                if (response.get(i).getName().equals("私人资料库")) {
                                    PreferencesUtils.putString(getApplicationContext(), "privateId", response.get(i).getId());
                                } else if (response.get(i).getName().equals("共享资料库")) {
                                    PreferencesUtils.putString(getApplicationContext(), "sharedId", response.get(i).getId());
                                }
                            }
                            //将此次登录的用户名与密码保存到本地
                            PreferencesUtils.putString(LoginActivity.this, "username",
                                    mEditUserName.getText().toString());
                            PreferencesUtils.putString(LoginActivity.this, "password",
                                    mEditPassword.getText().toString());

                            // MainActivity is started before finish() so that pressing back there
                            // does not return to this screen.
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            mProgressButtonLogin.stopAnim();
                            mProgressButtonLogin.setEnabled(true);
                            finish();
                        } else {
                            mProgressButtonLogin.stopAnim();
                            mProgressButtonLogin.setEnabled(true);
                            Toast.makeText(LoginActivity.this, "资料库异常，请联系管理员", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        Log.e("LoginActivity","       getDatabase();      失败  ");

                        mProgressButtonLogin.stopAnim();
                        mProgressButtonLogin.setEnabled(true);
                        Toast.makeText(LoginActivity.this, "与服务器连接异常，登录失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle and cancels requests tagged with this activity, so their
        // callbacks are not meant to reach this screen's views after it is destroyed.
        activity = null;
        okHttpManger.cancel(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen and consumes the event; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
