/*
 * Shows the finished-download records, which are stored as a JSON array of FileBean in a file. At
 * start, initData finds the file's path in preferences under the current username plus a fixed
 * suffix. It parses the array and reverses it, then registers itself with the fragment tagged
 * "DownloadingFragment". That fragment later calls getDownloadFileData with a new file to replace
 * the list. initView then rebuilds the adapter and switches between the empty-state text and the
 * list.
 */
package com.galranor.homecloud.fragment.transmission;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseFragment;
import com.galranor.homecloud.adapter.DownloadCompleteAdapter;
import com.galranor.homecloud.bean.FileBean;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下载完成Fragment
 */
public class DownloadCompleteFragment extends BaseFragment implements DownloadingFragment.SetFileDataToDownloadCompleteFragment {

    @BindView(R.id.downloadcomplete_tv)
    TextView mTextView;
    @BindView(R.id.downloadcomplete_recyclerview)
    RecyclerView mRecyclerView;

    private List<FileBean> fileBeanList = new ArrayList<>();
    private DownloadCompleteAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_complete, container, false);
        // Binding has to come before initData and initView, because initView uses the bound
        // RecyclerView and TextView.
        ButterKnife.bind(this, view);
        initData();
        initView();
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        // The preference key depends on the current user. With username "bob", the key is
        // "bobHomeCloudDownloadCompleteFile", and its value is the path of the JSON file.
        String downloadCompleteFilePath = PreferencesUtils.getString(getActivity(),
                PreferencesUtils.getString(getActivity(), "username") + "HomeCloudDownloadCompleteFile");
        if (downloadCompleteFilePath != null) {
            String responseJSON = FileUtil.readFile(PreferencesUtils.getString(getActivity(),
                    PreferencesUtils.getString(getActivity(), "username") + "HomeCloudDownloadCompleteFile"));
            fileBeanList = new Gson().fromJson(responseJSON, new TypeToken<List<FileBean>>() {
            }.getType());
            // Gson gives null for empty input. This fallback keeps fileBeanList non-null, so
            // initView's size() check and the adapter always receive a list.
            if (fileBeanList == null) {
                fileBeanList = new ArrayList<>();
            }
            // The list is reversed so the file's last entry is at index 0, which the vertical
            // layout shows at the top.
            Collections.reverse(fileBeanList);
        }
        // This needs a fragment tagged "DownloadingFragment" already in the same FragmentManager,
        // or the cast result is null and the next call throws. Registering here lets that fragment
        // push new data through getDownloadFileData.
        DownloadingFragment downloadingFragment = (DownloadingFragment) getFragmentManager().findFragmentByTag("DownloadingFragment");
        downloadingFragment.setSetFileDataToDownloadCompleteFragment(this);
    }

    @Override
    protected void initView() {
        super.initView();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // Each call builds a fresh adapter over the current fileBeanList, so data replaced by
        // getDownloadFileData shows up without notify calls.
        adapter = new DownloadCompleteAdapter(getActivity(), fileBeanList);
        mRecyclerView.setAdapter(adapter);

        // With zero records, only the empty-state text shows; otherwise only the list shows.
        if (fileBeanList.size() != 0) {
            mTextView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the whole list with the JSON file at dir/fileName and redraws the view.
     */
    @Override
    public void getDownloadFileData(String dir, String fileName) {
        // The path is built from the dir and fileName arguments. Unlike initData, this path does
        // not go through preferences.
        String responseJSON = FileUtil.readFile(dir + "/" + fileName);
        fileBeanList = new Gson().fromJson(responseJSON, new TypeToken<List<FileBean>>() {
        }.getType());
        if (fileBeanList == null) {
            fileBeanList = new ArrayList<>();
        }
        Collections.reverse(fileBeanList);
        // initView re-runs the layout manager, adapter and visibility setup against the new list.
        initView();
    }
}
