/*
 * Lets the user pick one storage disk from a list passed in by the caller, then asks the home
 * cloud service to back up to it. initData decodes the disk list from the "dirData" extra, removes
 * the "/dev/sda1" entry and shows the rest through DirMoveAdapter, with mIntegerMap holding the
 * checked state. Tapping a row records its index in tempPosition and reveals the title bar's
 * confirm action. Confirming opens a warning dialog whose positive button sends the chosen disk's
 * mount position to the service and returns to MainActivity on success.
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
import com.galranor.homecloud.adapter.DirMoveAdapter;
import com.galranor.homecloud.bean.CheckDiskInfoBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：备份页面dir选择页面
 */
public class BackupActivity extends BaseActivity {
  @BindView(R.id.ordinary_titlebar)
  TitleBar mTitleBar;
  @BindView(R.id.export_dir_free_space)
  TextView export_dir_free_space;//剩余空间
  private Intent intent;
  private String dirData;
  /**
   * Disk list decoded in initData; the adapter is given this bean's list, so the index in
   * tempPosition points into it.
   */
  private CheckDiskInfoBean checkDiskInfoBean;//获得存储设备
  //RecycleView
  private DirMoveAdapter adapter;
  /**
   * Checked state per row index, shared with the adapter; after any row tap exactly one entry is
   * true.
   */
  private Map<Integer, Boolean> mIntegerMap = new HashMap<>();//连接硬盘选择
  @BindView(R.id.backup_export_dir)
  RecyclerView mRecyclerView;
  /**
   * Index of the last tapped row, read only by the confirm dialog, which can open only after a tap
   * has made tvIsCheck visible.
   */
  private int tempPosition;
  /**
   * Confirm action returned by addAction; hidden at the end of initTitleBar until a row is chosen.
   */
  private TextView tvIsCheck;
  private String shareDir;
  private String priDir;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_backup_acticity);
    ButterKnife.bind(this);
    StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
    // initTitleBar must run before initData so that tvIsCheck exists before the row click handler
    // can make it visible.
    initTitleBar();
    initView();
    initData();
  }

  @Override
  protected void initTitleBar() {
    super.initTitleBar();
    mTitleBar.setImmersive(isImmersive);
    mTitleBar.setTitle("备份至磁盘设备");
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
    // addAction returns the view it created; it is cast to TextView and kept so its visibility can
    // follow the selection.
    tvIsCheck =  (TextView)mTitleBar.addAction(new TitleBar.TextAction("确定") {
      @Override
      public void performAction(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BackupActivity.this);
        builder.setMessage("注意！备份家庭云时不可使用，在中途切勿切断电源或断开磁盘设备");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The mount position is read when the user confirms, so it comes from whatever row
            // tempPosition indexes at that moment.
            String mount_posion = checkDiskInfoBean.getDiskInfo().get(tempPosition).getMount_posion();
            String userUrl = PreferencesUtils.getString(getApplicationContext(), "username");
            String passUrl = PreferencesUtils.getString(getApplicationContext(), "password");
            // Swaps the port in the saved server address, so a value ending in ":8000" ends in
            // ":8080"; String.replace changes every "8000" in the string, not only the port.
            String serverIp = PreferencesUtils.getString(getApplicationContext(), "serverIp").replace("8000", "8080");
            // Credentials, the chosen mount position and the command code all travel as request
            // headers; enqueue returns at once and the result arrives in the handler.
            new OkHttpManger().get()
                .addHeader("username", userUrl + "@cloud.example")
                .addHeader("passwd", passUrl)
                .addHeader("mount_posion", mount_posion)
                .addHeader("command", "12")//执行操作
                .url(serverIp + "/control")
                .enqueue(new RawResponseHandler() {
                  @Override
                  public void onSuccess(int statusCode, String response) {
                    Log.i("response", response);
                    Toast.makeText(BackupActivity.this, "备份中", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(BackupActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                  }

                  @Override
                  public void onFailure(int statusCode, String error_msg) {
                    Log.i("response", error_msg);
                    Toast.makeText(BackupActivity.this, "备份失败" + error_msg, Toast.LENGTH_SHORT).show();
                  }
                });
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
    });
    tvIsCheck.setVisibility(View.GONE);
  }

  /**
   * 得到页面的数据，剩余空间和初始化recycleview
   */
  @Override
  protected void initData() {
    super.initData();
    intent = getIntent();
    dirData = intent.getStringExtra("dirData");
    // Gson decodes the JSON that the caller built from its filtered CheckDiskInfoBean back into
    // the same type.
    checkDiskInfoBean = new Gson().fromJson(dirData, new TypeToken<CheckDiskInfoBean>() {
    }.getType());
    ACache mcache = ACache.get(getApplicationContext());
    // Text cached under "useDir" is shown as the free space, then read back from the TextView and
    // saved in preferences under "backDir".
    String useDir = mcache.getAsString("useDir");
    export_dir_free_space.setText(useDir);
    String string = export_dir_free_space.getText().toString();
    PreferencesUtils.putString(getApplicationContext(), "backDir", string);
    //初始化checkbox状态
    for (int i = 0; i < checkDiskInfoBean.getDiskInfo().size(); i++) {
      mIntegerMap.put(i, false);
    }
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(linearLayoutManager);
    for (int i = 0; i < checkDiskInfoBean.getDiskInfo().size(); i++) {
      // Entries whose device name is exactly "/dev/sda1" are removed from the bean's list before
      // it reaches the adapter, so that device is not offered here.
      if (checkDiskInfoBean.getDiskInfo().get(i).getDev_name().equals("/dev/sda1")) {
        checkDiskInfoBean.getDiskInfo().remove(i);
      }
    }
    adapter = new DirMoveAdapter(this, checkDiskInfoBean.getDiskInfo(), mIntegerMap);
    mRecyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(new DirMoveAdapter.OnItemClickListener() {
      @Override
      public void onClick(View view, int position, boolean isCheck) {
        // Resets every key by index, which relies on keys running from 0 upward without gaps, then
        // checks only the tapped row; the list therefore acts as a single choice, and
        // notifyDataSetChanged redraws all rows with their new states.
        for (int i = 0; i < mIntegerMap.size(); i++) {
          mIntegerMap.put(i, false);
        }
        mIntegerMap.put(position, true);
        adapter.notifyDataSetChanged();
        tvIsCheck.setVisibility(View.VISIBLE);
        tempPosition = position;
      }

      @Override
      public void onItemCheckedChanged(int position, boolean isChecked) {
      }
    });
  }

}
