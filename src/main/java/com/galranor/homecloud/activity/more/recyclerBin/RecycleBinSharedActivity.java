/*
 * Lists the trash of the repository stored under "sharedId", with the same restore and clear flow
 * as the private bin screen. initData sets the list URL and repo id, getRecycleBinData parses the
 * reply into recycleBinBean, and initView redraws from it. A confirmed long press calls
 * restoreFile, which refetches on success. The clear action calls clearRecycleBinList, which
 * empties the local list on a success reply. Each request shows its own wait dialog through the
 * shared mWaitDialog field and is tagged with the activity for cancellation in onDestroy.
 */
package com.galranor.homecloud.activity.more.recyclerBin;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.adapter.RecycleBankAdapter;
import com.galranor.homecloud.adapter.UploadCompleteAdapter;
import com.galranor.homecloud.bean.RecycleBinBean;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.TitleBar;
import com.galranor.homecloud.view.WaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with each new adapter in initView; only the long-press callback does anything.
 */
public class RecycleBinSharedActivity extends BaseActivity implements UploadCompleteAdapter.OnItemClickListener {

    /**
     * Every request below is tagged with this activity, which lets onDestroy cancel them through
     * this one client.
     */
    private OkHttpManger okHttpManger = new OkHttpManger();

    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.recycler_bin_shared_tv)
    TextView mTextView;
    @BindView(R.id.recycler_bin_shared_recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Shared repository id, sent as repoId when listing and clearing.
     */
    private String key;
    private String getRecycleBinListUrl;

    /**
     * Replaced by each request and set to null by its callbacks; the null checks skip dismissing a
     * dialog already closed.
     */
    private WaitDialog mWaitDialog;
    /**
     * Null until the first usable list reply; the clear action and restoreFile index into its
     * result list.
     */
    private RecycleBinBean recycleBinBean;
    private RecycleBankAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_bin_shared);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);

        // Must run before initTitleBar and initData, whose code uses the bound fields.
        ButterKnife.bind(this);
        initTitleBar();
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("共享回收站");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setActionTextColor(Color.WHITE);
        mTitleBar.setBackgroundResource(R.drawable.titlebar_bg);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sends a clear only when a loaded list holds at least one entry; otherwise the tap does
        // nothing.
        mTitleBar.addAction(new TitleBar.TextAction("清空") {
            @Override
            public void performAction(View view) {
                if (recycleBinBean != null && recycleBinBean.getResult() != null && recycleBinBean.getResult().size() != 0) {
                    clearRecycleBinList();
                }

            }
        });
    }

    /**
     * Posts repoId and day "0" to trashGc. A JSON reply with result "success" clears the local
     * list and redraws the empty state. Other results, a missing result key or a non-JSON body
     * leave the list as it was.
     */
    private void clearRecycleBinList() {
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在清空回收站...");
        mWaitDialog.show();
        final String delRecycleBinListUrl = PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/galranor/trashGc/";
        Map<String, String> rmParam = new HashMap();
        rmParam.put("repoId", key);
        rmParam.put("day", "0");
        okHttpManger.post()
                .tag(this)
                .url(delRecycleBinListUrl)
                .params(rmParam)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing "result" key throws JSONException here, which the catch
                            // below prints.
                            if (jsonObject.get("result").equals("success")) {
                                Log.i("RecycleBinAcresult", "ooook");
                                recycleBinBean.getResult().clear();
                                initView();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }

                        // The failure toast appears only while this activity is the top of the
                        // task, read from getRunningTasks(1); the response is always logged.
                        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> info = manager.getRunningTasks(1);
                        ComponentName topActivity = info.get(0).topActivity;
                        if (topActivity.getClassName().equals("com.galranor.homecloud.activity.more.recyclerBin.RecycleBinSharedActivity")) {
                            Toast.makeText(RecycleBinSharedActivity.this, "清空回收站失败", Toast.LENGTH_SHORT).show();
                        }
                        Log.i("delRecycleBinListUrl", response);
                    }
                });

    }

    /**
     * Sets both values that getRecycleBinData builds its URL from, then starts the first fetch.
     */
    @Override
    protected void initData() {
        super.initData();
        getRecycleBinListUrl = PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/galranor/trashGet/";
        key = PreferencesUtils.getString(getApplicationContext(), "sharedId");
        getRecycleBinData();
    }

    /**
     * Requests the trash list with repoId and the stored username plus a fixed domain suffix. A
     * reply that fails to parse or lacks a result list keeps the current bean and view.
     */
    private void getRecycleBinData() {
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在获取回收站列表...");
        mWaitDialog.show();
        okHttpManger.get().tag(this).url(getRecycleBinListUrl + "?repoId=" + key + "&username=" + PreferencesUtils.getString(getApplicationContext(), "username")+"@mailhost.example").enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                    mWaitDialog = null;
                }
                Gson gson = new Gson();
                RecycleBinBean bean;
                // A malformed body throws JsonParseException (JsonSyntaxException extends it),
                // which is printed and ends the callback before initView.
                try {
                    bean = gson.fromJson(response, new TypeToken<RecycleBinBean>() {
                    }.getType());
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    return;
                }
                // An empty body makes Gson return null, which exits here like a reply without a
                // result list.
                if (bean == null || bean.getResult() == null) {
                    return;
                }
                recycleBinBean = bean;
                initView();
            }

            @Override
            public void onFailure(int statusCode, String response) {
                // A failed fetch leaves any list already on screen unchanged.
                Log.i("RecycleBinErr", response);
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                    mWaitDialog = null;
                }
            }
        });
    }

    /**
     * Expects recycleBinBean with a non-null result list, which holds after a stored fetch or a
     * clear. Shows the empty text when the count is zero and the list otherwise, then attaches a
     * new vertical layout and adapter.
     */
    @Override
    protected void initView() {
        super.initView();
        if (recycleBinBean.getResult().size() != 0) {
            mTextView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
        }

        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);


        // The adapter is given the bean's own list, so later positions map to the entries
        // restoreFile reads.
        adapter = new RecycleBankAdapter(getApplicationContext(), recycleBinBean.getResult());
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
    }


    /**
     * Required by the listener interface; short taps have no action.
     */
    @Override
    public void onClick(int position) {

    }

    /**
     * Confirms before restoring; Cancel dismisses without sending anything.
     */
    @Override
    public void onLongClick(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("恢复文件")
                .setPositiveButton("恢复", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restoreFile(position);

                    }
                }).setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Uses the directory revert endpoint when the entry's is_dir flag is set and the file endpoint
     * otherwise, posting commit_id, path, suffixed username and repo_id.
     */
    private void restoreFile(final int position) {
        mWaitDialog = new WaitDialog(RecycleBinSharedActivity.this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在恢复文件...");
        mWaitDialog.show();

//        请求实现恢复文件
        final String restoreFileUrl;

        if (recycleBinBean.getResult().get(position).isIs_dir()) {
            restoreFileUrl = PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/galranor/trashDirRevert/";
        } else {
            restoreFileUrl = PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/galranor/trashRevert/";
        }

        String oldPath = PreferencesUtils.getString(getApplicationContext(), "username");
        String commitId = recycleBinBean.getResult().get(position).getCommit_id();
        // Concatenated directly: basedir "/a/" plus obj_name "b" gives "/a/b", so no slash is
        // added between them.
        String p = recycleBinBean.getResult().get(position).getBasedir() + recycleBinBean.getResult().get(position).getObj_name();
        String base_dir = recycleBinBean.getResult().get(position).getBasedir();
        // Read again from the same "sharedId" preference that initData stored in key.
        String repoId = PreferencesUtils.getString(getApplicationContext(), "sharedId");

        Map<String, String> restoreParams = new HashMap();
        restoreParams.put("commit_id", commitId);
        restoreParams.put("p", p);
        restoreParams.put("username", oldPath+"@mailhost.example");
        restoreParams.put("repo_id", repoId);
        okHttpManger.post()
                .tag(this)
                .params(restoreParams)
                .url(restoreFileUrl)
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        // Rebuilds the list from a fresh reply so the restored entry and positions
                        // match the server's list.
                        getRecycleBinData();
//                        从新请求获取数据
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        Log.i("RecycleBinRE", response);
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        // Shown regardless of which activity is on top, unlike the clear failure
                        // toast.
                        Toast.makeText(RecycleBinSharedActivity.this, "恢复文件失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this activity.
        okHttpManger.cancel(this);
    }
}
