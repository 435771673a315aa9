/*
 * Fetches the import history from a server whose address comes from saved preferences, and shows a
 * banner for an import that is still running. onCreateView reads the credentials and the address
 * before initView and initData run, because both of those send requests that use them. initView
 * hides the banner, requests the list and registers DirAllReceiver; initData then requests the
 * list a second time. getImportList filters and rebinds the RecyclerView. The clear dialog asks
 * the server to empty the history and then empties the same list locally. The receiver updates the
 * banner and reloads the list when a run ends, and it is unregistered in onDestroyView.
 */
package com.galranor.homecloud.fragment.transmission;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseFragment;
import com.galranor.homecloud.adapter.DirImportListAdapter;
import com.galranor.homecloud.bean.DirImportExportListBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.LogUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.ToastUtil;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;

/**
 * Shows the import history, keeping only entries whose operating name is "10", plus a progress
 * banner for a running import that is driven by "com.galranor.homecloud.DirAll" broadcasts.
 */
public class ImportListFragment extends BaseFragment {

    /**
     * Set in regReceiver and unregistered in onDestroyView, so onDestroyView relies on initView
     * having run first.
     */
    DirAllReceiver dirAllReceiver;
    /**
     * These three hold the latest broadcast's extras and are overwritten on every receipt.
     */
    String stateName;
    String operating_schedule;
    String person;
    /**
     * Read from preferences in onCreateView, then lowercased by every broadcast, so later history
     * requests send the lowercased form.
     */
    String username;
    /**
     * The base address for every request here: the saved server address with each "8000" replaced
     * by "8080".
     */
    String newUrl;
    DirImportListAdapter adapter;
    /**
     * Stays null until a response longer than 50 characters is parsed; the delete button checks
     * this before it offers to clear.
     */
    DirImportExportListBean dirImportExportListBean;
    @BindView(R.id.tv_import_dele)
    TextView tv_import_dele;
    @BindView(R.id.tran_icon)
    ImageView tran_icon;
    @BindView(R.id.importing_item)
    RelativeLayout importing_item;
    @BindView(R.id.tv_importing_name)
    TextView tv_importing_name;
    @BindView(R.id.tv_importing_progress)
    TextView tv_importing_progress;
    @BindView(R.id.importcomplete_recyclerview)
    RecyclerView mRecyclerView;
    String passwd;
    /**
     * A single client shared by the list, clear and cancel requests.
     */
    OkHttpManger okHttpManger = new OkHttpManger();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_import_list, container, false);
        ButterKnife.bind(this, view);

        username = PreferencesUtils.getString(getActivity(), "username");
        passwd = PreferencesUtils.getString(getActivity(), "password");
        String serverIp = PreferencesUtils.getString(getActivity(), "serverIp");
        String substring = serverIp.replace("8000", "8080");

        newUrl = substring;

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        initView();
        initData();
        return view;
    }


    @SuppressLint("WrongConstant")
    @Override
    protected void initView() {
        super.initView();
        // The banner starts hidden and becomes visible only through a matching broadcast.
        importing_item.setVisibility(View.GONE);
        getImportList();
        regReceiver();
            // A long press asks for confirmation before the stop request is sent; the banner hides
            // only after the server answers with success.
            importing_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("是否取消导入");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // GET to /stop-process with header stop_command "10"; on failure the
                            // banner stays visible and only a toast appears.
                            okHttpManger.get().addHeader("stop_command", "10").url(newUrl + "/stop-process").enqueue(new RawResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, String message) {
                                    importing_item.setVisibility(View.GONE);
                                    ToastUtil.showMsg(getActivity(), "取消成功");
                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {
                                    ToastUtil.showMsg(getActivity(), "取消失败");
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
                    return true;
                }
            });
    }

    /**
     * Listens on the host activity for the DirAll action. It is called once per initView and
     * paired with the unregister call in onDestroyView.
     */
    private void regReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galranor.homecloud.DirAll");
        dirAllReceiver = new DirAllReceiver();
        getActivity().registerReceiver(dirAllReceiver, intentFilter);


    }

    @Override
    protected void initData() {
        super.initData();
        getImportList();
    }

    //获取导入历史列表
    private void getImportList() {

        // Header if_empty_database "0" only reads the history; the clear dialog sends "1" to the
        // same endpoint.
        okHttpManger.get().addHeader("username", username + "@homecloud.example")
                .addHeader("if_empty_database", "0")
                .url(newUrl + "/getdatalib").enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String message) {
                LogUtil.i("response", message);
                Gson gson = new Gson();
                // A response of 50 characters or fewer is skipped, which leaves the previous list
                // and adapter on screen.
                if (message.length() > 50) {
                    dirImportExportListBean = gson.fromJson(message, new TypeToken<DirImportExportListBean>() {
                    }.getType());
                    // Removing at i shifts the next entry down into slot i, so i-- re-checks that
                    // slot. Example: names [10, 5, 7, 10] lose 5 at i=1, then 7 at i=1 again,
                    // leaving [10, 10].
                    for (int i = 0; i < dirImportExportListBean.getDatalib_history().size(); i++) {
                        if (!dirImportExportListBean.getDatalib_history().get(i).getOperating_name().equals("10")) {
                            dirImportExportListBean.getDatalib_history().remove(i);
                            i--;
                        }
                    }

                    // A new adapter is built on every load instead of the old one being updated.
                    adapter = new DirImportListAdapter(getActivity(), dirImportExportListBean.getDatalib_history());
                    mRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            }

            // Failures are ignored, and the list keeps whatever it showed before.
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }

    @OnClick({R.id.tv_import_dele, R.id.tran_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_import_dele:
                // Clearing is offered only after a history has loaded and holds at least one
                // entry, which also keeps the dialog's clear() off a null list.
                if (dirImportExportListBean != null && dirImportExportListBean.getDatalib_history() != null) {
                    if (dirImportExportListBean.getDatalib_history().size() != 0) {
                        showClearHistoryListDialog();
                    }
                }
                break;
            // The icon is bound for clicks but has no action.
            case R.id.tran_icon:
                break;
        }
    }

    //显示清空历史dialog
    private void showClearHistoryListDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("清空历史列表");
        // The dialog cannot be cancelled, so only its two buttons close it.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same endpoint as getImportList, but with if_empty_database "1". The local list
                // is cleared only after the server replies with success, and a failure is only
                // logged.
                okHttpManger.get().addHeader("username", username + "@homecloud.example")
                        .addHeader("if_empty_database", "1")
                        .url(newUrl + "/getdatalib").enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String message) {
                        LogUtil.i("response", message);
                        dirImportExportListBean.getDatalib_history().clear();
                        adapter = new DirImportListAdapter(getActivity(), dirImportExportListBean.getDatalib_history());
                        mRecyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        LogUtil.i("error_msg", error_msg);
                    }
                });
                // The dialog closes right away while the request completes in the background.
                dialog.dismiss();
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



    /**
     * Drives the banner from DirAll broadcasts. It matches the run to the current user and hides
     * the banner, then reloads the list, when the run reports its end.
     */
    @SuppressLint("WrongConstant")
    private class DirAllReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                // A broadcast without a person extra throws at person.contains; the catch below
                // prints the error and drops it, leaving the banner unchanged.
                stateName = intent.getStringExtra("stateName");
                operating_schedule = intent.getStringExtra("operating_schedule");
                person = intent.getStringExtra("person");
                // Source and target names come from the cache rather than the intent, so the
                // banner shows the values stored most recently.
                ACache aCache = ACache.get(getActivity());
                String source = aCache.getAsString("operating_source");
                String target = aCache.getAsString("operating_target");
                // Matching against person uses the lowercased username, and this assignment also
                // changes the username that later history requests send.
                if (PreferencesUtils.getString(getActivity(), "username") != null) {
                    username = PreferencesUtils.getString(getActivity(), "username").toLowerCase();
                }
                // Example: stateName "10", person "user1,user2", username "user2" and schedule
                // "42" show the banner with "42%".
                if ("10".equals(stateName) && person.contains(username)) {
                    importing_item.setVisibility(View.VISIBLE);
                    String item = "从" + source + "导入出至" + target;
                    tv_importing_name.setText(item);
                    tv_importing_progress.setText(intent.getStringExtra("operating_schedule") + "%");
                }
                // A schedule of "-1" ends the run. The list reloads only when the banner was
                // visible, so repeated "-1" broadcasts reload it once.
                if ("-1".equals(operating_schedule) && importing_item.getVisibility() == View.VISIBLE) {
                    importing_item.setVisibility(View.GONE);
                    getImportList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with regReceiver; unregistering a receiver that was never registered throws, so
        // initView must have run before this.
        getActivity().unregisterReceiver(dirAllReceiver);
    }

    /**
     * 导入接收器
     */
    private class ImportDirReceiver extends BroadcastReceiver {

        /**
         * Shows the name saved under "importDirName" and the raw schedule without "%". A schedule
         * of "100" hides the banner again, and every call shows the success toast and reloads the
         * list.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            importing_item.setVisibility(View.VISIBLE);
            String importDirName = PreferencesUtils.getString(getActivity(), "importDirName");
            tv_importing_name.setText(importDirName);
            tv_importing_progress.setText(intent.getStringExtra("operating_schedule"));
            if (intent.getStringExtra("operating_schedule").equals("100")) {
                importing_item.setVisibility(View.GONE);
            }
            ToastUtil.showMsg(getActivity(), "导入成功");
            getImportList();
        }
    }
}
