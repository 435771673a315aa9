/*
 * Shows the current user's export history in the transfer list, plus a row for an export that is
 * in progress. History comes from a GET to /getdatalib, and only records with operating name "11"
 * are kept. A broadcast receiver registered in initView fills the progress row and reloads history
 * when the progress reaches "-1". Long-pressing the row asks the server to stop the process. The
 * delete button empties the history on the server and then locally. Requests go to the stored
 * server address with "8000" replaced by "8080".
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
import android.support.v7.widget.OrientationHelper;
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
import com.galranor.homecloud.adapter.DirExportListAdapter;
import com.galranor.homecloud.bean.DirImportExportListBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.LogUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.ToastUtil;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;

/**
 * 传输列表中的导出列表fragment
 */
public class ExportListFragment extends BaseFragment {
    @BindView(R.id.tv_export_dele)
    TextView tv_export_dele;
    @BindView(R.id.tran_icon)
    ImageView tran_icon;
    @BindView(R.id.exporting_item)
    RelativeLayout exporting_item;
    @BindView(R.id.tv_exporting_name)
    TextView tv_exporting_name;
    @BindView(R.id.tv_exporting_progress)
    TextView tv_exporting_progress;
    @BindView(R.id.exportcomplete_recyclerview)
    RecyclerView mRecyclerView;
    /**
     * newUrl, username and passwd are read once in onCreateView and shared by every request below.
     * DirAllReceiver can later lowercase username.
     */
    String newUrl;
    String username;
    String passwd;
    /**
     * Holds the last parsed history response. The delete button checks it, and the clear dialog
     * empties its list.
     */
    DirImportExportListBean dirImportExportListBean;
    String stateName;
    String operating_schedule;
    String person;
    OkHttpManger okHttpManger = new OkHttpManger();
    DirExportListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_export_list, container, false);
        ButterKnife.bind(this, view);
        username = PreferencesUtils.getString(getActivity(), "username");
        passwd = PreferencesUtils.getString(getActivity(), "password");
        newUrl = PreferencesUtils.getString(getActivity(), "serverIp").replace("8000", "8080");
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // initData and initView both call getExportList, so creating the view sends two identical
        // list requests. Whichever answer arrives last sets the adapter.
        initData();
        initView();
        return view;
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void initView() {
        super.initView();
        // The in-progress row stays hidden until DirAllReceiver gets a matching broadcast.
        exporting_item.setVisibility(View.GONE);
        getExportList();
        // Registration happens in initView and is undone in onDestroyView, so each view lifetime
        // registers one receiver.
        regReceiver();
            exporting_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("是否取消导出");

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The header value "11" is the same code this class uses to pick
                            // export records and export broadcasts. On success the row is hidden;
                            // on failure it stays and a toast is shown.
                            okHttpManger.get()
                                    .addHeader("stop_command","11")
                                    .url(newUrl + "/stop-process")
                                    .enqueue(new RawResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, String response) {
                                            exporting_item.setVisibility(View.GONE);
                                            ToastUtil.showMsg(getActivity(), "取消成功");
                                        }

                                        @Override
                                        public void onFailure(int statusCode, String errString) {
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
     * Keeps the registered instance so onDestroyView can unregister that same object.
     */
    DirAllReceiver dirAllReceiver;
    ExportDirReceiver receiver;

    private void regReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The receiver only gets broadcasts with this action string.
        intentFilter.addAction("com.galranor.homecloud.DirAll");
        dirAllReceiver = new DirAllReceiver();
        getActivity().registerReceiver(dirAllReceiver, intentFilter);

    }

    @Override
    protected void initData() {
        super.initData();
        getExportList();

    }

    /**
     * Asks /getdatalib for the history with if_empty_database "0". The clear dialog sends the same
     * request with "1". The username header has the domain suffix added.
     */
    private void getExportList() {
        okHttpManger.get()
                .addHeader("username", username + "@homecloud.example")
                .addHeader("if_empty_database", "0")
                .url(newUrl + "/getdatalib")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        LogUtil.i("ExportListFragment", response);
                        Gson gson = new Gson();
                        // Responses of 50 characters or fewer are skipped, so the earlier list and
                        // adapter stay on screen.
                        if (response.length() > 50) {
                            dirImportExportListBean = gson.fromJson(response, new TypeToken<DirImportExportListBean>() {
                            }.getType());
                            // 只保留导出记录
                            for (int i = 0; i < dirImportExportListBean.getDatalib_history().size(); i++) {
                                if (!(dirImportExportListBean.getDatalib_history().get(i).getOperating_name().equals("11"))) {
                                    dirImportExportListBean.getDatalib_history().remove(i);
                                    i--;
                                }
                            }
                            // A new adapter over the filtered list replaces any earlier one.
                            adapter = new DirExportListAdapter(getActivity(), dirImportExportListBean.getDatalib_history());
                            mRecyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // A failed request changes nothing and shows no message.
                    @Override
                    public void onFailure(int statusCode, String errString) {

                    }

                });
    }

    @OnClick({R.id.tv_export_dele, R.id.tran_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_export_dele:
                // The clear dialog opens only when a history list has loaded and has at least one
                // entry; otherwise the tap does nothing.
                if (dirImportExportListBean != null && dirImportExportListBean.getDatalib_history() != null && dirImportExportListBean.getDatalib_history().size() != 0) {
                    showClearHistoryListDialog();
                }
                break;

            // Taps on the icon are received but have no effect.
            case R.id.tran_icon:
                break;
            default:
                break;
        }

    }

    private void showClearHistoryListDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("清空历史列表");
        // The dialog cannot be dismissed by back or an outside tap, so the user must pick confirm
        // or cancel.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends if_empty_database "1" to the list endpoint. On success, the local list is
                // cleared and rebound so the screen matches.
                okHttpManger.get()
                        .addHeader("username", username + "@homecloud.example")
                        .addHeader("if_empty_database", "1")
                        .url(newUrl + "/getdatalib")
                        .enqueue(new RawResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, String response) {
                                LogUtil.i("response", response);
                                ToastUtil.showMsg(getActivity(), "删除成功");
                                dirImportExportListBean.getDatalib_history().clear();
                                adapter = new DirExportListAdapter(getActivity(), dirImportExportListBean.getDatalib_history());
                                mRecyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(int statusCode, String errString) {
                                ToastUtil.showMsg(getActivity(), "删除失败");
                            }
                        });
                // The dialog closes at once and does not wait for the response.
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

    @SuppressLint("WrongConstant")
    private class DirAllReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                stateName = intent.getStringExtra("stateName");
                operating_schedule = intent.getStringExtra("operating_schedule");
                person = intent.getStringExtra("person");

                ACache aCache = ACache.get(getActivity());

                String string_files_and_dirs = aCache.getAsString("operating_source");
                String string_to_path = aCache.getAsString("operating_target");


                if (PreferencesUtils.getString(getActivity(), "username") != null) {
                    // This overwrites the shared username field with its lowercase form, so later
                    // list requests also send the lowercase name in their header.
                    username = PreferencesUtils.getString(getActivity(), "username").toLowerCase();
                }

                // If the person extra is absent, contains throws inside the try, and the catch
                // below swallows it.
                if ("11".equals(stateName) && person.contains(username)) {
                    exporting_item.setVisibility(View.VISIBLE);
                    // The label reads "from <source> export to <target>", using the cached
                    // operating_source and operating_target strings.
                    String exportname = "从" + string_files_and_dirs + "导出至" + string_to_path;
                    tv_exporting_name.setText(exportname);
                    tv_exporting_progress.setText(intent.getStringExtra("operating_schedule") + "%");
                }
                // A schedule of "-1" ends the export. Only a visible row is hidden and followed by
                // a history reload, so repeated "-1" broadcasts don't reload again.
                if ("-1".equals(operating_schedule)) {
                    if (exporting_item.getVisibility() == View.VISIBLE) {
                        exporting_item.setVisibility(View.GONE);
                        getExportList();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the export name stored under "exportDirName" and the raw schedule text. At "100" it
     * hides the row, shows a toast and reloads history.
     */
    private class ExportDirReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            exporting_item.setVisibility(View.VISIBLE);
            String exportDirName = PreferencesUtils.getString(getActivity(), "exportDirName");
            tv_exporting_name.setText(exportDirName);
            tv_exporting_progress.setText(intent.getStringExtra("operating_schedule"));
            if (intent.getStringExtra("operating_schedule").equals("100")) {
                exporting_item.setVisibility(View.GONE);
                ToastUtil.showMsg(getActivity(), "导出成功");
                getExportList();
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver from regReceiver on the same activity, so it stops updating
        // views that no longer exist.
        getActivity().unregisterReceiver(dirAllReceiver);
    }
}
