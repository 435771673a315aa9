/*
 * Shows the storage devices handed over as JSON, lets the user pick one, and on confirm sends an
 * export request to the daemon's /control endpoint for that device's mount position. onCreate
 * binds the views and builds the title bar with a hidden confirm action. initData then reads the
 * intent extras, which set stateCode and dirData, and parses that JSON into the list. Row clicks
 * keep mIntegerMap as a one-choice selection, record tempPosition and reveal confirm. A successful
 * request stores a summary in preferences and finishes with RESULT_OK.
 */
package com.galranor.homecloud.activity.more.dir;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.adapter.DirMoveAdapter;
import com.galranor.homecloud.bean.CheckDiskInfoBean;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.TitleBar;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: ExportDirSecondActivity
 * @Description: 导出目录 选择目标存储设备
 */

public class ExportDirSecondActivity extends BaseActivity {

    @BindView(R.id.rv_export_dir)
    RecyclerView mRecyclerView;
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.export_dir_free_space)
    TextView export_dir_free_space;
    private DirMoveAdapter adapter;
    /**
     * Mount position of the chosen device, set when confirm is tapped and reused in the summary
     * text written by setBackstageHandle.
     */
    String Mount_posion;
    private TextView tvIsCheck;
    /**
     * Checked flag per list position, passed to DirMoveAdapter so it can draw the selection; after
     * any click exactly one key is true.
     */
    private Map<Integer, Boolean> mIntegerMap = new HashMap<>();

    private CheckDiskInfoBean checkDiskInfoBean;
    /**
     * Derived from the "state" extra: 1 private, 2 shared, 3 both. It is sent as the
     * share_or_person header and mapped back to a label after export. It stays 0 if state matches
     * none of the three.
     */
    private int stateCode;
    private String checkOutDir;
    private String surplusDir;
    /**
     * Position of the last clicked row, read on confirm to pick the device; defaults to 0.
     */
    private int tempPosition;
    private String nowUseDieString;
    /**
     * CheckDiskInfoBean JSON from the intent, parsed in initRecycle.
     */
    private String dirData;
    private String state;
    private String dirPri;
    private String dirShare;
    String name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_dir_second);
        ButterKnife.bind(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        // initTitleBar must run before initData, because it creates tvIsCheck, which the row click
        // handler set up in initRecycle makes visible.
        initTitleBar();
        initView();
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("导出的数据共");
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
        // The confirm action indexes the device list by tempPosition, so it is hidden below until
        // a row has been clicked.
        tvIsCheck = (TextView) mTitleBar.addAction(new TitleBar.TextAction("确定") {
            @Override
            public void performAction(View view) {
                //获取所选中的设备信息
                Mount_posion = checkDiskInfoBean.getDiskInfo().get(tempPosition).getMount_posion();
                String username = PreferencesUtils.getString(getApplicationContext(), "username");
                String password = PreferencesUtils.getString(getApplicationContext(), "password");
                String ipString = PreferencesUtils.getString(getApplicationContext(), "serverIp");
                // Rewrites the stored address to the daemon's port, e.g. "host:8000" becomes
                // "host:8080"; replace changes every "8000" in the string.
                String daemonUrl = ipString.replace("8000", "8080");
                OkHttpManger okHttpManger = new OkHttpManger();
                // Command "11" with the mount position and share_or_person makes up the export
                // request; stateCode is sent as text, e.g. 3 becomes "3".
                okHttpManger.get().addHeader("username", username + "@vendor.example").
                        addHeader("passwd", password).addHeader("mount_posion", Mount_posion).addHeader("command", "11").addHeader("share_or_person", "" + stateCode)
                        .url(daemonUrl + "/control").enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        Log.i("response", response);
                        setBackstageHandle();
                    }
                    @Override
                    public void onFailure(int statusCode, String error) {
                        Log.i("response", error);
                        // On failure the screen stays open so another device can be chosen.
                        Toast.makeText(ExportDirSecondActivity.this, "导出失败"+error, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
        tvIsCheck.setVisibility(View.GONE);
    }

    /**
     * Turns stateCode into a label, saves the description and size under "exportDirName" and
     * "exportDirSize", then closes with RESULT_OK.
     */
    private void setBackstageHandle() {
        //导出后的后台处理
        if (stateCode == 1) {
            name = "私密";
        } else if (stateCode == 2) {
            name = "共享";
        } else if (stateCode == 3) {
            name = "私密和共享";
        }
        // Example: stateCode 2 and mount "/mnt/usb" store "从共享导出至/mnt/usb".
        PreferencesUtils.putString(getApplicationContext(), "exportDirName", "从" + name + "导出至" + Mount_posion);
        PreferencesUtils.putString(getApplicationContext(), "exportDirSize", checkOutDir);
        Toast.makeText(getApplicationContext(), "导出中", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        // Must come before initRecycle, which parses the dirData set here.
        gettIntent();
        initRecycle();
    }

    /**
     * Parses dirData, marks every row unchecked, leaves out /dev/sda1 and gives the adapter the
     * same list object the confirm action indexes, so adapter positions match tempPosition.
     */
    private void initRecycle() {
        Gson gsonDirData = new Gson();
        Map<String, Object> mapDirDataStr = new HashMap<>();
        Type gsonType = new TypeToken<CheckDiskInfoBean>() {
        }.getType();
        checkDiskInfoBean = gsonDirData.fromJson(dirData, gsonType);
        //设置map数据
        for (int i = 0; i < checkDiskInfoBean.getDiskInfo().size(); i++) {
            mIntegerMap.put(i, false);
        }
        // Vertical list, one device per row.
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        for (int i = 0; i < checkDiskInfoBean.getDiskInfo().size(); i++) {
            // The device named /dev/sda1 is not offered as a target.
            if (checkDiskInfoBean.getDiskInfo().get(i).getDev_name().equals("/dev/sda1")) {
                checkDiskInfoBean.getDiskInfo().remove(i);
            }
        }
        adapter = new DirMoveAdapter(this, checkDiskInfoBean.getDiskInfo(), mIntegerMap);
        mRecyclerView.setAdapter(adapter);

        //点击事件
        adapter.setOnItemClickListener(new DirMoveAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, boolean isChecked) {
                //此处实现单选
                for (int i = 0; i < mIntegerMap.size(); i++) {
                    mIntegerMap.put(i, false);
                }
                mIntegerMap.put(position, true);
                // A full refresh is needed because the previously checked row may be anywhere in
                // the list.
                adapter.notifyDataSetChanged();//刷新列表
                tvIsCheck.setVisibility(View.VISIBLE);
                tempPosition = position;
            }

            @Override
            public void onItemCheckedChanged(int position, boolean isChecked) {

            }
        });

    }


    /**
     * The "state" value "pri+share", "share" or "pri" picks which directory extras are read and
     * sets stateCode to 3, 2 or 1. state must be present, since equals is called on it directly.
     */
    private void gettIntent() {
        Intent intent = getIntent();
        surplusDir = intent.getStringExtra("surplusDir");
        nowUseDieString = intent.getStringExtra("nowUseDieString");
        state = intent.getStringExtra("state");
        if (state.equals("pri+share")){
            dirPri = intent.getStringExtra("dirPri");
            dirShare = intent.getStringExtra("dirShare");
            stateCode = 3;
        }else if (state.equals("share")){
            dirShare = intent.getStringExtra("dirShare");
            stateCode = 2;
        }else if (state.equals("pri")){
            dirPri = intent.getStringExtra("dirPri");
            stateCode = 1;
        }
        dirData = intent.getStringExtra("dirData");
        checkOutDir = intent.getStringExtra("checkOutDir");
        // Displays checkOutDir, which is also saved as exportDirSize after a successful export.
        export_dir_free_space.setText(checkOutDir);

    }


}
