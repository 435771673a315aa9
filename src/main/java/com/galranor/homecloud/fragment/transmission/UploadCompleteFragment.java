/*
 * Shows finished uploads, read from a JSON file whose path is stored in preferences under the
 * username plus a fixed suffix. The list is displayed in reversed order. initData loads the list
 * and then registers this fragment with the UploadingFragment found by tag. That fragment can
 * later call getUploadFileData with a new file, which reloads the list and rebuilds the adapter
 * through initView. initData must run before initView, because the adapter is built from
 * fileBeanList.
 */
package com.galranor.homecloud.fragment.transmission;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.galranor.homecloud.adapter.UploadCompleteAdapter;
import com.galranor.homecloud.bean.FileBean;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UploadCompleteFragment extends BaseFragment implements UploadingFragment.SetFileDataToUploadCompleteFragment {
    @BindView(R.id.uploadcomplete_tv)
    TextView mTextView;
    @BindView(R.id.uploadcomplete_recyclerview)
    RecyclerView mRecyclerView;

    private UploadCompleteAdapter adapter;
    /**
     * Starts empty, so initView still has a list when no stored path exists.
     */
    private List<FileBean> fileBeanList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_complete, container, false);
        ButterKnife.bind(this, view);
        initData();
        initView();
        return view;
    }

    @Override
    protected void initData() {
        super.initData();

        //获取上传完成文件数据json，转化为list
        String json = PreferencesUtils.getString(getActivity(), PreferencesUtils.getString(getActivity(), "username") + "HomeCloudUploadCompleteFile");
        // The stored preference value is a file path that FileUtil.readFile opens, not the JSON
        // itself.
        if (json != null) {
            String strJson = FileUtil.readFile(json);
            Gson gson = new Gson();
            fileBeanList = gson.fromJson(strJson, new TypeToken<List<FileBean>>() {
            }.getType());
            //倒序排列
            if (fileBeanList != null) {
                // The stored order is reversed for display; e.g. [a, b, c] shows as c, b, a.
                Collections.reverse(fileBeanList);
            }

        }


        // Expects a fragment tagged "UploadingFragment" to already exist in the same
        // FragmentManager.
        UploadingFragment uploadingFragment = (UploadingFragment) getFragmentManager().findFragmentByTag("UploadingFragment");
        uploadingFragment.setSetFileDataToUploadCompleteFragment(this);

    }

    @Override
    protected void initView() {
        super.initView();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        adapter = new UploadCompleteAdapter(getActivity(), fileBeanList);
        mRecyclerView.setAdapter(adapter);

    }


    @Override
    public void getUploadFileData(String dir, String fileName) {
        // Replaces the whole list from dir/fileName instead of appending to it; initView then sets
        // a new layout manager and adapter.
        String strJson = FileUtil.readFile(dir + "/" + fileName);
        Gson gson = new Gson();
        fileBeanList = gson.fromJson(strJson, new TypeToken<List<FileBean>>() {
        }.getType());
        if (fileBeanList != null) {
            Collections.reverse(fileBeanList);
        }
        initView();
    }
}
