/*
 * Lists the trash of the repository whose id is stored under "privateId", and lets the user
 * restore one entry or empty the whole trash. onCreate binds the views and sets up the title bar.
 * initData then reads the repo id and server address and calls getRecycleBinData, whose parsed
 * reply replaces recycleBinBean and drives initView. A confirmed long press posts the entry to a
 * revert endpoint and refetches on success. The clear action posts a purge and empties the local
 * list on a success reply. All three requests share the mWaitDialog field and are tagged with the
 * activity, so onDestroy can cancel them.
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
 * Receives row taps from RecycleBankAdapter through the UploadCompleteAdapter.OnItemClickListener
 * interface; only long presses lead to any action.
 */
public class RecycleBinPrivateActivity extends BaseActivity implements UploadCompleteAdapter.OnItemClickListener {

    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.recycler_bin_private_tv)
    TextView mTextView;
    @BindView(R.id.recycler_bin_private_recyclerview)
    RecyclerView mRecyclerView;
    /**
     * One client serves every request here; onDestroy's cancel(this) depends on each request
     * carrying this activity as its tag.
     */
    private OkHttpManger okHttpManger = new OkHttpManger();

   /**
    * Repository id read from preferences in initData and sent as repoId when listing and clearing.
    */
   private String key;
    /**
     * Trash list endpoint, built in initData from the stored server address; getRecycleBinData
     * appends the query to it.
     */
    private String getRecycleBinListUrl;

    /**
     * Current loading dialog. Every request replaces it with a new dialog, and each callback
     * dismisses it and sets it to null, so the null checks skip a dialog that was already
     * dismissed.
     */
    private WaitDialog mWaitDialog;
    /**
     * Last accepted list reply. It stays null until the first usable fetch, which is why the clear
     * action checks it first. Adapter positions index into its result list.
     */
    private RecycleBinBean recycleBinBean;
    /**
     * Recreated on every initView call rather than updated in place.
     */
    private RecycleBankAdapter adapter;

    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_bin_private);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        // Views must be bound before initTitleBar and initData run, because both touch bound
        // fields or lead to callbacks that do.
        ButterKnife.bind(this);
        initTitleBar();
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("私密回收站");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackgroundResource(R.drawable.titlebar_bg);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setActionTextColor(Color.WHITE);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Fires only when a list has been loaded and holds at least one entry, so a tap before the
        // first reply or on an empty bin sends nothing.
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
     * Posts repoId with day set to "0" to the trashGc endpoint. Only a JSON reply whose result
     * equals "success" empties and redraws the local list; any other reply leaves the list
     * unchanged.
     */
    private void clearRecycleBinList() {
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在清空回收站...");
        mWaitDialog.show();
        final String delRecycleBinListUrl = PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/galranor/trashGc/";
        Map<String, String> rmParam = new HashMap();
        rmParam.put("repoId",key);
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
                            // get throws JSONException when the key is absent, which the catch
                            // below prints. A string "success" is the value that matches here.
                            if (jsonObject.get("result").equals("success")) {
                                Log.i("RecycleBinAcresult", "ooook");
                                // Empty the local list and redraw it (initView shows the empty
                                // text) so the screen matches the cleared bin without a new request.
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

                        // Reads the top activity from the first entry of getRunningTasks(1) and
                        // shows the toast only while this screen is on top; in every case the
                        // failure is logged.
                        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> info = manager.getRunningTasks(1);
                        ComponentName topActivity = info.get(0).topActivity;
                        if (topActivity.getClassName().equals("com.galranor.homecloud.activity.more.recyclerBin.RecycleBinPrivateActivity")) {
                            Toast.makeText(RecycleBinPrivateActivity.this, "清空回收站失败", Toast.LENGTH_SHORT).show();
                        }
                        Log.i("delRecycleBinListUrl", response);
                    }
                });

    }

    /**
     * Both the repo id and the URL must be set before getRecycleBinData runs, because it
     * concatenates them into its query string.
     */
    @Override
    protected void initData() {
        super.initData();
        key = PreferencesUtils.getString(getApplicationContext(), "privateId");
        getRecycleBinListUrl = PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/galranor/trashGet/";


        getRecycleBinData();
    }

    /**
     * Sends a GET with repoId and the stored username plus a fixed domain suffix as query
     * parameters. For a key "abc" and username "bob", the URL ends "?repoId=abc&username=bob"
     * followed by the suffix.
     */
    private void getRecycleBinData() {
        mWaitDialog = new WaitDialog(this, R.style.waitDialog);
        mWaitDialog.setWaitText("正在获取回收站列表...");
        mWaitDialog.show();
        okHttpManger.get().tag(this).url(getRecycleBinListUrl + "?repoId=" + key + "&username=" + PreferencesUtils.getString(getApplicationContext(), "username") +"@mailhost.example").enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                    mWaitDialog = null;
                }
                Log.i("RecycleBinSuccess", response);

                Gson gson = new Gson();
                // The whole reply is parsed into the bean. initView() then reads getResult(), so
                // a reply without that list keeps the current bean and view.
                RecycleBinBean bean = gson.fromJson(response, new TypeToken<RecycleBinBean>() {
                }.getType());
                // Gson returns null for an empty body, so that case also exits here, with the
                // dialog already closed.
                if (bean == null || bean.getResult() == null) {
                    return;
                }
                recycleBinBean = bean;

                initView();
            }

            @Override
            public void onFailure(int statusCode, String response) {
                // A failed fetch only logs and closes the dialog; any list already on screen
                // stays.
                Log.i("RecycleBinErr", response);
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                    mWaitDialog = null;
                }
            }
        });
    }

    /**
     * Needs recycleBinBean with a non-null result list; here it runs after a fetch stores such a
     * bean or after clear empties it. Zero entries show the text view and hide the list; otherwise
     * the reverse.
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

        // The adapter is given the bean's own list, so positions reported back to onLongClick
        // index the same list restoreFile reads.
        adapter = new RecycleBankAdapter(getApplicationContext(), recycleBinBean.getResult());
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);


    }


    /**
     * Short taps do nothing; the method exists because the listener interface requires it.
     */
    @Override
    public void onClick(int position) {

    }

    /**
     * Asks for confirmation before restoring. position is final so the button callback can pass it
     * on; Cancel closes the dialog without a request.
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
     * Chooses the directory or file revert endpoint from the entry's is_dir flag. It then posts
     * commit_id, the full path p, the suffixed username and repo_id. On success it refetches the
     * whole list instead of removing the row locally.
     */
    private void restoreFile(final int position) {
        mWaitDialog = new WaitDialog(RecycleBinPrivateActivity.this, R.style.waitDialog);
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
        // Joined with no separator: basedir "/docs/" and obj_name "a.txt" give "/docs/a.txt", so
        // the path depends on basedir ending in a slash.
        String p = recycleBinBean.getResult().get(position).getBasedir() + recycleBinBean.getResult().get(position).getObj_name();
        String base_dir = recycleBinBean.getResult().get(position).getBasedir();
        // Read again from "privateId", the same preference that filled key.
        String repoId = PreferencesUtils.getString(getApplicationContext(), "privateId");

        Map<String, String> restoreParams =new HashMap();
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

                        // The new reply rebuilds the adapter, so positions match the list as it
                        // stands after the restore.
                        getRecycleBinData();

                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        Log.i("RecycleBinRE", response);
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                            mWaitDialog = null;
                        }
                        // Unlike a failed clear, a failed restore shows its toast without checking
                        // which activity is on top.
                        Toast.makeText(RecycleBinPrivateActivity.this, "恢复文件失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity when the screen goes away.
        okHttpManger.cancel(this);
    }



}
