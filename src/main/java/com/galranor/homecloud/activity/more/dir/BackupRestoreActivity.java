/*
 * Shows the backup and restore entry points and decides from the service's status reply whether
 * either one can start. initView calls getDirState, which shows a blocking wait dialog and
 * requests the attached disks from /status. The reply fills statusResponse, checkDiskInfoBean,
 * succeseDir and dirData. A tap on either row then reads that state: above 1 it filters the disks
 * and hands them as JSON to BackupActivity or RestoreActivity. Otherwise it shows a dialog saying
 * another user is operating or that no storage device is connected.
 */
package com.galranor.homecloud.activity.more.dir;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.bean.CheckDiskInfoBean;
import com.galranor.homecloud.utils.LogUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.TitleBar;
import com.galranor.homecloud.view.WaitDialog;

import java.util.ArrayList;
import java.util.List;

public class BackupRestoreActivity extends BaseActivity {
  @BindView(R.id.ordinary_titlebar)
  TitleBar mTitleBar;
  @BindView(R.id.dir_export)
  TextView mDirBackup;
  @BindView(R.id.dir_import)
  TextView mDirRestore;
  @BindView(R.id.backup_linearlayout)
  LinearLayout backup_linearlayout;
  @BindView(R.id.restore_linearlayout)
  LinearLayout restore_linearlayout;
  private WaitDialog mWaitDialog;
  /**
   * Taken from part_num_access of the first disk in the reply; it starts at 0, so taps made before
   * a parsed reply take the dialog branch.
   */
  private int succeseDir;
  private String dirData;
  /**
   * Raw status reply; onClick reads a non-empty value as the service being busy when succeseDir is
   * 1 or less, and it is reset to "" only when the reply holds no disks.
   */
  private String statusResponse = "";
  /**
   * Starts as an empty bean and is replaced only by a parsed reply with at least one disk.
   */
  private CheckDiskInfoBean checkDiskInfoBean = new CheckDiskInfoBean();//获得存储设备

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_backup_restore);
    ButterKnife.bind(this);
    StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
    initTitleBar();
    initView();
  }

  @Override
  protected void initTitleBar() {
    super.initTitleBar();
    mTitleBar.setImmersive(isImmersive);
    mTitleBar.setTitle("备份还原");
    mTitleBar.setTitleColor(Color.WHITE);
    mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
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
    // The status request starts from initView, so it runs each time the screen is created.
    getDirState();

  }

  /**
   * 得到dir的连接设备信息，判断连接是否连接
   */
  private void getDirState() {
    mWaitDialog = new WaitDialog(BackupRestoreActivity.this, R.style.waitDialog);
    mWaitDialog.setWaitText("正在加载...");
    // The wait dialog cannot be cancelled by the user; each callback below dismisses it.
    mWaitDialog.setCancelable(false);
    mWaitDialog.show();
    String userName = PreferencesUtils.getString(getApplicationContext(), "username");
    String userPass = PreferencesUtils.getString(getApplicationContext(), "password");
    String serverIp = PreferencesUtils.getString(getApplicationContext(), "serverIp");
    // Same port swap as in BackupActivity, so a saved address ending in ":8000" is queried on
    // ":8080".
    String daemonUrl = serverIp.replace("8000", "8080");
    OkHttpManger okHttpManger = new OkHttpManger();
    okHttpManger.get()
        .addHeader("username", userName + "@cloud.example")
        .addHeader("passwd", userPass)
        .url(daemonUrl + "/status")
        .enqueue(new RawResponseHandler() {
          @Override
          public void onSuccess(int statusCode, String response) {
            // Stored before any checks, so a short or unparsable reply still counts as a busy
            // service in onClick.
            statusResponse = response;
            // Replies shorter than five characters are treated as carrying no disk data: the
            // dialog closes and the other fields keep their values.
            if (response.length() < 5) {
              if (mWaitDialog != null) {
                mWaitDialog.dismiss();
                mWaitDialog = null;
              }
            } else {
              if (mWaitDialog != null) {
                mWaitDialog.dismiss();
                mWaitDialog = null;
              }
              LogUtil.i("ImportExportActivity   onSuccess", response);
              Gson gson = new Gson();
              CheckDiskInfoBean bean;
              // A malformed reply is only logged; succeseDir and checkDiskInfoBean keep their
              // earlier values.
              try {
                bean = gson.fromJson(response, new TypeToken<CheckDiskInfoBean>() {
                }.getType());
              } catch (JsonParseException e) {
                LogUtil.i("ImportExportActivity   onSuccess", "parse error");
                return;
              }
              // An empty or missing disk list clears statusResponse, so onClick reports no storage
              // device instead of a busy service.
              if (bean == null || bean.getDiskInfo() == null || bean.getDiskInfo().isEmpty()) {
                statusResponse = "";
                return;
              }
              checkDiskInfoBean = bean;
              // Only the first disk's count decides the branch in onClick; for example, 2 lets
              // both rows open the next screen, while 1 leads to a dialog.
              succeseDir = checkDiskInfoBean.getDiskInfo().get(0).getPart_num_access();
              dirData = response;
            }
          }

          @Override
          public void onFailure(int statusCode, String error_msg) {
            // On failure only the wait dialog closes; after a failed first request the fields keep
            // their defaults, so taps show the no-storage-device dialog.
            mWaitDialog.dismiss();
            LogUtil.i("ImportExportActivity   onFailure", error_msg);
          }
        });
  }

  /**
   * 备份还原选项点击事件
   * @param view 当前view
   */
  @OnClick({R.id.restore_linearlayout, R.id.backup_linearlayout})
  public void onClick(View view) {
    // Both rows run the same checks and differ only in the activity they open.
    switch (view.getId()) {
      case R.id.backup_linearlayout:
        if (succeseDir > 1) {
          List<CheckDiskInfoBean.DiskInfoBean> mCheckDiskInfoBeans = new ArrayList<>();
          for (int i = 0; i < checkDiskInfoBean.getDiskInfo().size(); i++) {
            // Keeps disks whose device name does not contain "sda" and whose mount position is not
            // "-1"; the result replaces the bean's own list, so a later tap filters an already
            // filtered list and gets the same disks.
            if (!checkDiskInfoBean.getDiskInfo().get(i).getDev_name().contains("sda") && !checkDiskInfoBean.getDiskInfo().get(i)
                .getMount_posion().equals("-1")) {
              mCheckDiskInfoBeans.add(checkDiskInfoBean.getDiskInfo().get(i));
            }
          }
          checkDiskInfoBean.getDiskInfo().clear();
          checkDiskInfoBean.setDiskInfo(mCheckDiskInfoBeans);
          if (mCheckDiskInfoBeans.size() > 0) {
            // The filtered bean is encoded as JSON under "dirData", which BackupActivity decodes
            // in initData.
            dirData = new Gson().toJson(checkDiskInfoBean);
            Intent intent = new Intent(getApplicationContext(), BackupActivity.class);
            intent.putExtra("dirData", dirData);
            startActivity(intent);
          } else {
            // Shown when the filter removed every disk.
            Toast.makeText(BackupRestoreActivity.this, "未连接存储设备", Toast.LENGTH_SHORT).show();
          }
        } else if (succeseDir <= 1) {
          // A non-empty reply with at most one accessible part gives the busy dialog; an empty
          // one, meaning no reply yet or no disks, gives the no-device dialog.
          if (!statusResponse.equals("") && statusResponse != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BackupRestoreActivity.this);
            builder.setMessage("当前有用户在操作");
            // The button's handler is empty; the dialog closes because AlertDialog dismisses
            // itself when a button is pressed.
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {

              }
            });
            builder.create().show();
          } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(BackupRestoreActivity.this);
            builder.setMessage("未连接存储设备");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {

              }
            });
            builder.create().show();
          }
        } else {
          Toast.makeText(BackupRestoreActivity.this, "未连接存储设备", Toast.LENGTH_SHORT).show();
        }
        break;
      case R.id.restore_linearlayout:
        // Same checks as backup, but the filtered disk list is sent to RestoreActivity under the
        // same "dirData" key.
        if (succeseDir > 1) {
          List<CheckDiskInfoBean.DiskInfoBean> mCheckDiskInfoBeans = new ArrayList<>();
          for (int i = 0; i < checkDiskInfoBean.getDiskInfo().size(); i++) {
            if (!checkDiskInfoBean.getDiskInfo().get(i).getDev_name().contains("sda") && !checkDiskInfoBean.getDiskInfo().get(i)
                .getMount_posion().equals("-1")) {
              mCheckDiskInfoBeans.add(checkDiskInfoBean.getDiskInfo().get(i));
            }
          }
          checkDiskInfoBean.getDiskInfo().clear();
          checkDiskInfoBean.setDiskInfo(mCheckDiskInfoBeans);
          if (mCheckDiskInfoBeans.size() > 0) {
            dirData = new Gson().toJson(checkDiskInfoBean);
            Intent intent = new Intent(getApplicationContext(), RestoreActivity.class);
            intent.putExtra("dirData", dirData);
            startActivity(intent);
          } else {
            Toast.makeText(BackupRestoreActivity.this, "未连接存储设备", Toast.LENGTH_SHORT).show();
          }
        } else if (succeseDir <= 1) {
          if (!statusResponse.equals("") && statusResponse != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BackupRestoreActivity.this);
            builder.setMessage("当前有用户在操作");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {

              }
            });
            builder.create().show();
          } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(BackupRestoreActivity.this);
            builder.setMessage("未连接存储设备");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {

              }
            });
            builder.create().show();
          }
        } else {
          Toast.makeText(BackupRestoreActivity.this, "未连接存储设备", Toast.LENGTH_SHORT).show();
        }
        break;
    }
  }
}
