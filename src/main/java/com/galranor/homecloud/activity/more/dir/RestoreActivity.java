/*
 * Lists restore points fetched from the home-cloud server and, once the user picks one and
 * confirms a warning dialog, asks the server to restore from it. onCreate binds the views and
 * builds the title bar with a hidden confirm action. initData then reads the stored credentials
 * and server address and sends a GET to /control. startSetData parses that response into the list
 * shown by RestoreAdapter. A selection map shared with the adapter, together with tempPosition,
 * records the chosen row. The confirm action turns that row into a path, sends it in a second
 * /control request and, on success, returns to MainActivity.
 */
package com.galranor.homecloud.activity.more.dir;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.galranor.homecloud.activity.MainActivity;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.adapter.RestoreAdapter;
import com.galranor.homecloud.bean.RestorePointDirBean;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.builder.GetBuilder;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class RestoreActivity extends BaseActivity {
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.restore_export_dir)
    RecyclerView mRecyclerView;

    /**
     * Credentials and the server base URL are read once in initData and reused as headers and URL
     * for both /control requests.
     */
    private String username;
    private String passwd;
    private String newUrl;
    private String restorePointString;
    /**
     * Null until the first /control response is parsed; the confirm action indexes into it, which
     * is why that action stays hidden until a row is picked.
     */
    private RestorePointDirBean mRestorePointDirBean;
    /**
     * Maps row index to checked flag for keys 0 to size-1; after a click exactly one is true, e.g.
     * clicking row 2 of 4 leaves {0:false, 1:false, 2:true, 3:false}.
     */
    private Map<Integer, Boolean> mIntegerMap = new HashMap<>();
    /**
     * Index of the last clicked row; it is only read by the confirm action, which becomes visible
     * only after a click has set it.
     */
    private int tempPosition;
    private RestoreAdapter adapter;
    private TextView tvIsCheck;
    /**
     * Built on confirm from the chosen restore point's mount position and name, and sent as the
     * back_path header.
     */
    private String Mount_posion;

    private OkHttpManger okHttpManger = new OkHttpManger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);
        // Must follow setContentView so the bound views exist, and precede initTitleBar, which
        // uses mTitleBar.
        ButterKnife.bind(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        initTitleBar();
        initView();
        // Runs last because its response leads to startSetData, whose click listener shows
        // tvIsCheck, which initTitleBar creates.
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("还原至家庭云");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setActionTextColor(Color.WHITE);
        // The confirm action's view is kept so the row click listener can make it visible.
        tvIsCheck = (TextView) mTitleBar.addAction(new TitleBar.TextAction("确定") {
            @Override
            public void performAction(View view) {
                // For a restore point with mount position /mnt/sda1 and name bak01 this yields
                // /mnt/sda1/bak01.
                Mount_posion = mRestorePointDirBean.getRestorePoint().get(tempPosition).getMount_posion()
                        + "/"+mRestorePointDirBean.getRestorePoint().get(tempPosition).getRestory_point_name();
                AlertDialog.Builder builder = new AlertDialog.Builder(RestoreActivity.this);
                builder.setMessage("注意！还原家庭云时不可使用，在中途切勿切断电源或断开磁盘设备");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Same /control call as the listing in initData, except visits is 2 and
                        // the chosen path goes in back_path.
                        okHttpManger.get().addHeader("username", username + "@nas.example")
                                .addHeader("passwd", passwd)
                                .addHeader("mount_posion", "")
                                .addHeader("command", "13")
                                .addHeader("visits", "2")
                                .addHeader("back_path", Mount_posion)
                                .url(newUrl + "/control").enqueue(new RawResponseHandler() {
                            @Override
                            public void onSuccess(int code, String response) {
                                Log.i("response", response);
                                Toast.makeText(RestoreActivity.this, "还原中", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(RestoreActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onFailure(int code, String error_msg) {
                                Log.i("error_msg", error_msg);
                                // The dialog has already closed on the button press, so the user
                                // stays on this list and can confirm again.
                                Toast.makeText(RestoreActivity.this, "还原失败", Toast.LENGTH_SHORT).show();
                            }
                        });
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
        });
        // Hidden until a row is selected, because the action reads mRestorePointDirBean and
        // tempPosition, which are set only after the list loads and a row is clicked.
        tvIsCheck.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        username = PreferencesUtils.getString(getApplicationContext(), "username");
        passwd = PreferencesUtils.getString(getApplicationContext(), "password");
        newUrl = PreferencesUtils.getString(getApplicationContext(), "serverIp").replace("8000", "8080");

        // Requests the restore point list with visits 1 and an empty mount_posion; the raw body is
        // kept in restorePointString and parsed in startSetData.
        okHttpManger.get().addHeader("username", username + "@nas.example")
                .addHeader("passwd", passwd)
                .addHeader("mount_posion", "")
                .addHeader("command", "13")
                .addHeader("visits", "1")
                .url(newUrl + "/control").enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int code, String response) {
                Log.i("response", response);
                restorePointString = response;
                startSetData();
            }

            @Override
            public void onFailure(int code, String error_msg) {
                Log.i("error_msg", error_msg);
                // On failure the list is never filled and the confirm action stays hidden, so no
                // restore can be started.
                Toast.makeText(RestoreActivity.this, "加载还原点失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startSetData() {
        Gson gson = new Gson();
        // A body that is not valid JSON makes Gson throw JsonSyntaxException here, inside the
        // success handler.
        mRestorePointDirBean = gson.fromJson(restorePointString, new TypeToken<RestorePointDirBean>() {
        }.getType());
        // Seeds one false entry per restore point so the list starts with nothing checked.
        for (int i = 0; i < mRestorePointDirBean.getRestorePoint().size(); i++) {
            mIntegerMap.put(i, false);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new RestoreAdapter(RestoreActivity.this,
                mRestorePointDirBean.getRestorePoint(),
                mIntegerMap);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RestoreAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int position, boolean isCheck) {
                // Clears every flag before setting the clicked one, giving single selection; the
                // loop covers keys 0 to size-1, exactly the keys seeded above.
                for (int i = 0; i < mIntegerMap.size(); i++) {
                    mIntegerMap.put(i, false);
                }
                mIntegerMap.put(position, true);
                // Rebinds every row so each reflects the updated map.
                adapter.notifyDataSetChanged();
                tvIsCheck.setVisibility(View.VISIBLE);
                tempPosition = position;
            }
        });
    }
}
