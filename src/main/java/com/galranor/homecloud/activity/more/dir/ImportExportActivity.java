/*
 * Entry screen for import and export. On start it calls the daemon's /status with the stored
 * credentials behind a blocking wait dialog, parses the device list into checkDiskInfoBean, and
 * keeps the first device's part_num_access in succeseDir. A tap on export or import then branches
 * on succeseDir and statusResponse. A value above 1 drops devices whose name contains "sda",
 * re-serializes the rest and opens the matching screen; otherwise a dialog reports a busy device
 * or no device. A RESULT_OK for request code 0 closes this screen.
 */
package com.galranor.homecloud.activity.more.dir;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.bean.CheckDiskInfoBean;
import com.galranor.homecloud.utils.LogUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.ToastUtil;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.TitleBar;
import com.galranor.homecloud.view.WaitDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ImportExportActivity
 * @Description: 导入导出页面
 */

public class ImportExportActivity extends BaseActivity {


    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.dir_export)
    TextView mDirExport;
    @BindView(R.id.dir_import)
    TextView mDirImport;
    @BindView(R.id.export_linearlayout)
    LinearLayout export_linearlayout;
    @BindView(R.id.import_linearlayout)
    LinearLayout import_linearlayout;
    private WaitDialog mWaitDialog;
    /**
     * Access count from the first device; stays 0 until status arrives, so an early tap takes the
     * <= 1 branch.
     */
    private int succeseDir;
    /**
     * Replaced by the parsed /status response, then by its filtered copy on each tap.
     */
    private CheckDiskInfoBean checkDiskInfoBean =new CheckDiskInfoBean();
    /**
     * Raw /status JSON, later overwritten with the filtered JSON handed to the next screen.
     */
    private String dirData;
    /**
     * Set to any non-empty response and cleared when the parsed list is null or empty; the click
     * handler uses it to choose between "a user is operating" and "no device".
     */
    private String statusResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_export);
        ButterKnife.bind(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        initTitleBar();
        initView();
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("导入导出");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setActionTextColor(Color.WHITE);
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
    }

    @Override
    protected void initData() {
        super.initData();
        getDirState();
    }

    /**
     * @Title: getDirState
     * @Description: 此处获取数据 主要用来获取有用的设备
     */
    private void getDirState() {
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在加载...");
        // Back cannot dismiss the dialog, so it stays until one of the callbacks closes it.
        mWaitDialog.setCancelable(false);
        mWaitDialog.show();
        String username = PreferencesUtils.getString(getApplicationContext(), "username");
        String password = PreferencesUtils.getString(getApplicationContext(), "password");
        String ipString = PreferencesUtils.getString(getApplicationContext(), "serverIp");
        // Same port rewrite as the export screens: "8000" becomes "8080".
        String daemonUrl = ipString.replace("8000","8080");
        OkHttpManger okHttpManger = new OkHttpManger();
        okHttpManger.get().addHeader("username", username + "@vendor.example").
                addHeader("passwd", password).url(daemonUrl + "/status").enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (!TextUtils.isEmpty(response)) {
                    statusResponse = response;
                    // Bodies shorter than 5 characters are not parsed; e.g. "{}" skips Gson and
                    // leaves checkDiskInfoBean and succeseDir as they were.
                    int length = response.length();
                    if (length<5) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                    } else {
                        Gson gson = new Gson();
                        Type gsonType = new TypeToken<CheckDiskInfoBean>() {
                        }.getType();
                        checkDiskInfoBean = gson.fromJson(response, gsonType);
                        if (checkDiskInfoBean.getDiskInfo() != null && !checkDiskInfoBean.getDiskInfo().isEmpty()) {
                            // Only the first device's part_num_access decides whether import or
                            // export may go ahead.
                            succeseDir = checkDiskInfoBean.getDiskInfo().get(0).getPart_num_access();
                        } else {
                            // An empty or missing list clears statusResponse, so a tap reports no
                            // device rather than a busy one.
                            statusResponse = null;
                        }
                        //保存获取到的数据
                        dirData = response;
                    }
                }
                // Null-guarded and the field cleared, so it is harmless when the short-body branch
                // has already dismissed it.
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                    mWaitDialog = null;
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                    mWaitDialog = null;
                }
                LogUtil.i("ImportExportActivity",error);
                // Only the exact timeout message maps to the disk-fault toast, and any other error
                // containing "501" to the init-failure toast; all other errors are only logged.
                if (error.equals("java.net.SocketTimeoutException: timeout")){
                    ToastUtil.showMsg(getApplicationContext(), "检测到硬盘故障，请修复后重试");
                }else if (error.contains("501")){
                    ToastUtil.showMsg(getApplicationContext(), "外界存储设备初始化失败,请稍后重试");
                }

            }
        });

    }

    /**
     * Both layouts share this handler, which switches on the view id.
     */
    @OnClick({R.id.export_linearlayout, R.id.import_linearlayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.export_linearlayout:
                if (Integer.valueOf(succeseDir) != null) {
                    //大于1时才进行导出
                    if (succeseDir > 1) {
                        //去除dev_name包含sda的设备 不使用其数据
                        List<CheckDiskInfoBean.DiskInfoBean> usableDisks = new ArrayList<>();
                        for (int i = 0; i < checkDiskInfoBean.getDiskInfo().size(); i++) {
                            String dev_name = checkDiskInfoBean.getDiskInfo().get(i).getDev_name();
                            if (!dev_name.contains("sda")){
                                usableDisks.add(checkDiskInfoBean.getDiskInfo().get(i));
                            }
                        }
                        // The bean's list is replaced by the filtered one, so a later tap filters
                        // the already filtered list.
                        checkDiskInfoBean.getDiskInfo().clear();
                        checkDiskInfoBean.setDiskInfo(usableDisks);
                        // When every device was filtered out, no screen is opened.
                        if (usableDisks.size()>0) {
                            Gson mGson = new Gson();
                            dirData = mGson.toJson(checkDiskInfoBean);
                            Intent intent1 = new Intent(getApplicationContext(), ExportDirActivity.class);
                            intent1.putExtra("dirData", dirData);
                            // Request code 0 matches the check in onActivityResult.
                            startActivityForResult(intent1, 0);
                        } else {
                            Toast.makeText(this, "未连接存储设备", Toast.LENGTH_SHORT).show();
                        }
                    } else if (succeseDir <= 1) {
                        //此处已经有其他人在使用 所以不继续执行
                        if (statusResponse!= null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ImportExportActivity.this);
                            builder.setMessage("当前有用户在操作");
                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.create().show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ImportExportActivity.this);
                            builder.setMessage("未连接存储设备");
                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.create().show();
                        }
                    } else {
                        Toast.makeText(this, "未连接存储设备", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.import_linearlayout:
                if (Integer.valueOf(succeseDir) != null) {
                    // Same rules as export, but the filtered JSON goes to ImportHomeCloudActivity.
                    if (succeseDir > 1) {
                        List<CheckDiskInfoBean.DiskInfoBean> usableDisks = new ArrayList<>();
                        for (int i = 0; i < checkDiskInfoBean.getDiskInfo().size(); i++) {
                            String dev_name = checkDiskInfoBean.getDiskInfo().get(i).getDev_name();
                            if (!dev_name.contains("sda")){
                                usableDisks.add(checkDiskInfoBean.getDiskInfo().get(i));
                            }
                        }
                        checkDiskInfoBean.getDiskInfo().clear();
                        checkDiskInfoBean.setDiskInfo(usableDisks);

                        if (usableDisks.size()>0) {
                            Gson mGson = new Gson();
                            dirData = mGson.toJson(checkDiskInfoBean);
                            Intent intent2 = new Intent(getApplicationContext(), ImportHomeCloudActivity.class);
                            intent2.putExtra("dirData", dirData);
                            startActivityForResult(intent2, 0);
                        } else {
                            Toast.makeText(this, "未连接存储设备", Toast.LENGTH_SHORT).show();
                        }
                    } else if (succeseDir <=1 ) {
                        if (statusResponse!= null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ImportExportActivity.this);
                            builder.setMessage("当前有用户在操作");
                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.create().show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ImportExportActivity.this);
                            builder.setMessage("未连接存储设备");
                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.create().show();
                        }
                    } else {
                        Toast.makeText(this, "未连接存储设备", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * 判断字符串是否是json格式
     */
    public static final boolean isJson(String value) {
        try {
            new Gson().fromJson(value, Object.class);
            return true;
        } catch (JsonSyntaxException ex) {
            //如果不是json
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once a child screen reports success, this screen closes as well, so the user returns
        // past it.
        if (resultCode == RESULT_OK && requestCode == 0) {
            finish();

        }
    }
}
