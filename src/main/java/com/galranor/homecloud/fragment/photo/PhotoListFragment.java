/*
 * Shows the photos of one repository folder as a list. It takes the folder listing from a cache
 * keyed by device, user, repository type and folder, or else from the server's dir API. That
 * listing is turned into display items ordered by time, size or name. Data enters
 * photoFolderDetailsBeanList through getData or refreshData, then goes through setHandleData,
 * which fills imagePathMap with thumbnail URLs and photoHomeBeanList with the items the adapter
 * shows. PhotoHomeActivity drives multi-select through the ActivityToListFragmentSendStateAndData
 * methods, and the fragment reports selections back through FragmentToActivityData.
 */
package com.galranor.homecloud.fragment.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.photo.ImageDisplayActivity;
import com.galranor.homecloud.activity.photo.PhotoHomeActivity;
import com.galranor.homecloud.adapter.PhotoListAdapter;
import com.galranor.homecloud.bean.PhotoFolderDetailsBean;
import com.galranor.homecloud.bean.PhotoHomeBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.fragment.photo.imp.ActivityToListFragmentSendStateAndData;
import com.galranor.homecloud.utils.CustomizeMap.LinkedMultiValueMap;
import com.galranor.homecloud.utils.CustomizeMap.MultiValueMap;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.builder.GetBuilder;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the callback target for three sources: the hosting activity's multi-select commands, the
 * adapter's item clicks, and view clicks on the sort bar and the sort popup.
 */
public class PhotoListFragment extends Fragment implements ActivityToListFragmentSendStateAndData, PhotoListAdapter.OnItemClickListener,View.OnClickListener {

    @BindView(R.id.photo_list_recycler) RecyclerView mRecyclerView;
    @BindView(R.id.photo_list_tv) TextView mTextView;
    @BindView(R.id.photo_list_linear) LinearLayout mLinearLayout;

    private String repoId, dirName; //目录ID，目录名
    private String type; //共享仓，私有仓
    /**
     * Raw folder entries as parsed from JSON; the sort methods reorder this list in place.
     */
    private List<PhotoFolderDetailsBean> photoFolderDetailsBeanList = new ArrayList<>(); //返回的目录对象集合
    /**
     * Keyed by file name, so two entries with the same name share one thumbnail URL.
     */
    private Map<String, String> imagePathMap = new HashMap<>(); //保存图片路径的集合
    /**
     * Never reassigned, only cleared and refilled, so the refresh path can call
     * notifyDataSetChanged on the existing adapter instead of building a new one.
     */
    private List<PhotoHomeBean> photoHomeBeanList = new ArrayList<>();//根据目录项集合自定义一个对象的集合
    private PopupWindow mSortingPopupWindow; //PopupWindow对象
    /**
     * Holds "time", "size" or "name" once a sort method has run; the popup handlers compare
     * against it so they skip re-sorting into the order already shown.
     */
    public String currentSort; //当前的排列方式

    private PhotoListAdapter adapter; //适配器对象

    private OkHttpManger okHttpManger = new OkHttpManger();

    /**
     * Cleared by initView, so the visibility callback starts a load only until the first view
     * setup.
     */
    private boolean isFirstLoad = true;

    private FragmentToActivityData fragmentToActivityData; //向Activity传递多选状态和图片数据的接口

    //fragment与Activity交互的内部接口
    public interface FragmentToActivityData{
        /**
         * The first argument carries the currently selected items and the second carries the full
         * display list.
         */
        void passingData(List<PhotoHomeBean> selectList,List<PhotoHomeBean> listData);
        /**
         * Called when the fragment is hidden while an adapter exists, after multi-select has been
         * turned off.
         */
        void fragmentSwitching();
    }

    //设置fragment与Activity交互的内部接口
    public void setFragmentToActivityData(FragmentToActivityData fragmentToActivityData) {
        this.fragmentToActivityData = fragmentToActivityData;
    }

    /**
     * Hiding the fragment turns off multi-select, clears the selection flag on every photo item
     * (type 2) and closes any open sort popup. Showing it starts the first load. The getActivity
     * check matters because this hint can arrive before the fragment is attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {  //fragment不可见
            if (adapter != null) {
                adapter.isShow = false;
                for (int i = 0; i < photoHomeBeanList.size(); i++) {
                    if(photoHomeBeanList.get(i).getType() == 2)
                        photoHomeBeanList.get(i).setSelector(false);
                }
                adapter.notifyDataSetChanged();

                if (fragmentToActivityData !=null)
                    fragmentToActivityData.fragmentSwitching();
            }
            if (mSortingPopupWindow != null) {
                mSortingPopupWindow.dismiss();
                mSortingPopupWindow = null;
            }

        } else {  //fragment可见
            if (getActivity() != null && isFirstLoad) {
                initData();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null root means the layout's own layout_ attributes are not applied to the returned
        // view.
        View view = inflater.inflate(R.layout.fragment_photo_list,null);
        ButterKnife.bind(this,view);

        return view;
    }

    /**
     * The cast assumes the host is PhotoHomeActivity. The type is "private" only when repoId
     * equals the stored privateId; every other repository counts as "shared".
     */
    private void initData() {
        PhotoHomeActivity activity = (PhotoHomeActivity) getActivity();
        if (activity != null) {
            repoId = activity.repoId;
            dirName = activity.dirName;

            //判断是私有仓还是共享仓
            if (repoId.equals(PreferencesUtils.getString(getActivity(),"privateId")))
                type = "private";
            else
                type = "shared";

            getData();
        }
    }

    /**
     * The cache key is plain concatenation. For example, deviceId "d1", username "u", type
     * "private" and dirName "Cam" give "d1uprivateCam". The outer catch swallows any other
     * exception, which leaves the view uninitialised.
     */
    private void getData() {
        try {
            // 想要得到缓存中的数据， 先得到拼接好的key，然后通过key去查询
            String saveKey =  ACache.get(getActivity()).getAsString("deviceId") //设备ID
                    + PreferencesUtils.getString(getActivity(), "username") //用户名
                    + type //缓存类型
                    + dirName; //文件夹名

            // When a cached entry exists and parses, no network request is made. The entry changes
            // only when an item is opened or refreshData runs.
            if (ACache.get(getActivity()).getAsString(saveKey) == null) { // 没有缓存数据
                // A missing cache entry goes straight to the network.
                getPhotoFolderDetails(repoId, dirName, type);
            } else { // 有缓存数据直接从Acache中获取数据
                try {
                    // Unparsable cached JSON falls back to a network request instead of showing an
                    // empty list.
                    photoFolderDetailsBeanList = new Gson().fromJson(ACache.get(getActivity()).getAsString(saveKey),
                            new TypeToken<List<PhotoFolderDetailsBean>>() {}.getType());
                    setHandleData(photoFolderDetailsBeanList, true);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    getPhotoFolderDetails(repoId, dirName, type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络请求 目录详细
     * @param repoId 目录ID
     * @param dirName 目录名
     * @param type 类型
     */
    private void getPhotoFolderDetails(String repoId, final String dirName , final String type) {
        ((GetBuilder) okHttpManger
                .get()
                .tag(getActivity())
                .addHeader("Authorization","Token " + PreferencesUtils.getString(getActivity(),"Token"))
                .addHeader("Accept","application/json; indent=4")
                .url(PreferencesUtils.getString(getActivity(),"serverIp") + "/api2/repos/" + repoId + "/dir/?p=/" + FileUtil.toUTF8(dirName)))
                .enqueue(new RawResponseHandler() {
                    // Parses the body, caches it, builds the display list, then sets up the views.
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        try {
                            // 网络获取，缓存起来
                            String saveKey = ACache.get(getActivity()).getAsString("deviceId") //设备ID
                                    + PreferencesUtils.getString(getActivity(), "username") //用户名
                                    + type //缓存类型
                                    + dirName; //文件夹名
                            Gson gson = new Gson();
                            // A body that is not a JSON list throws here. The catch below then
                            // skips initView, so isFirstLoad stays true and the load is tried
                            // again the next time the fragment becomes visible.
                            photoFolderDetailsBeanList = gson.fromJson(response,new TypeToken<List<PhotoFolderDetailsBean>>(){}.getType());

                            // The raw body is cached after it is parsed, so a body that fails to
                            // parse is not stored under the key.
                            ACache.get(getActivity()).put(saveKey, response); // 保存数据在程序缓存中

                            setHandleData(photoFolderDetailsBeanList, true);
                            initView();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // The view is still set up so the empty-state text appears when no entries
                        // were loaded.
                        initView();
                        Log.e("PhotoHomeActivity","   getPhotoFolderDetails()请求失败   ");
                    }
                });
    }

    /**
     * 对获取到的集合数据进行处理
     * @param photoFolderDetailsBeanList
     */
    private void setHandleData(List<PhotoFolderDetailsBean> photoFolderDetailsBeanList,boolean isInit) {
        // A null or empty list skips thumbnail and item building, so photoHomeBeanList keeps
        // whatever it already held.
        if (photoFolderDetailsBeanList != null && photoFolderDetailsBeanList.size() != 0) {
            //获取各图片地址
            for (int i = 0; i < photoFolderDetailsBeanList.size(); i++) {
                getAllThumbnail(photoFolderDetailsBeanList,i);
            }
            //按时间排序拆分
            setHandleObtainDataAndByTimeSorting(photoFolderDetailsBeanList, imagePathMap);
        }

        // When isInit is false the views already exist, so this branch only refreshes the adapter
        // and toggles the same empty-state visibility that initView sets.
        if (isInit)
            initView();
        else {
            mRecyclerView.setFocusableInTouchMode(false);
            adapter.notifyDataSetChanged();
            mTextView.setVisibility(photoFolderDetailsBeanList.size() == 0 ? View.VISIBLE : View.GONE);
            mRecyclerView.setVisibility(photoFolderDetailsBeanList.size() == 0 ? View.GONE : View.VISIBLE);
            mLinearLayout.setVisibility(photoFolderDetailsBeanList.size() == 0 ? View.GONE : View.VISIBLE);
        }

    }

    /** 获取所有的图片路径*/
    private void getAllThumbnail(List<PhotoFolderDetailsBean> photoFolderDetailsBeanList, int position) {
        // Builds a thumbnail URL with size=150 for the entry. The folder part of p is a fixed
        // literal, not dirName, and only the file name goes through FileUtil.toUTF8. A later entry
        // with the same name overwrites the earlier URL.
        imagePathMap.put(photoFolderDetailsBeanList.get(position).getName(),
                PreferencesUtils.getString(getActivity(),"serverIp") + "/galranor/thumbnail/?repo_id=" + repoId + "&p=/\u56fe\u7247/" + FileUtil.toUTF8(photoFolderDetailsBeanList.get(position).getName()) + "&size=150");
    }

    /**
     * 将目录项集合自定义一个对象的集合，按时间排序
     * @param photoFolderDetailsBeanList 目录项集合对象
     * @param imagePathMap path集合
     */
    private void setHandleObtainDataAndByTimeSorting(List<PhotoFolderDetailsBean> photoFolderDetailsBeanList, Map<String, String> imagePathMap) {
        // Sorts the entries newest first, groups them by date string, builds a header item (type
        // 1) per date followed by that date's photos (type 2), and then drops the headers. For
        // example, mtimes 300, 100 and 200 sort to 300, 200, 100. If 300 and 200 fall on date B
        // and 100 on date A, the result is header B, two photos, header A, one photo, which is
        // then reduced to the three photos.
        photoHomeBeanList.clear(); //清空集合中的数据

        // 一个相同的日期key下可有多个值
        MultiValueMap<String, PhotoFolderDetailsBean> multiValueMap = new LinkedMultiValueMap<>();
        List<String> mDateList = new ArrayList<>();
        // Orders by descending mtime; equal times compare as 0, so those entries keep their
        // relative order under Collections.sort's stable merge.
        Collections.sort(photoFolderDetailsBeanList, new Comparator<PhotoFolderDetailsBean>() {
            @Override
            public int compare(PhotoFolderDetailsBean lhs, PhotoFolderDetailsBean rhs) {
                if (lhs.getMtime() < rhs.getMtime()) return 1;
                else if (lhs.getMtime() == rhs.getMtime()) return 0;
                else return -1;
            }
        });
        for (int i = 0; i < photoFolderDetailsBeanList.size(); i++) {
            String date = FileUtil.getConvertToDate(photoFolderDetailsBeanList.get(i).getMtime());
            mDateList.add(date); // 保存每张图片日期时间
            multiValueMap.add(date, photoFolderDetailsBeanList.get(i));
        }

        //去掉mDateList中重复的日期
        for (int i = 0; i < mDateList.size(); i++) {
            // Scans from the end and removes later duplicates, so only the first occurrence of
            // each date remains.
            for (int j = mDateList.size() - 1; j > i; j--) {
                if (mDateList.get(j).equals(mDateList.get(i)))
                    mDateList.remove(j);
            }
        }

        //降序排列
        Collections.sort(mDateList, Collections.<String>reverseOrder());

        int flag = 0;
        // Indexes mDateList by i, so multiValueMap.size() must equal the number of distinct dates
        // left after the de-duplication above.
        for (int i = 0; i < multiValueMap.size(); i++){
            PhotoHomeBean photoHomeBean0 = new PhotoHomeBean();
            photoHomeBean0.setDate(mDateList.get(i));
            photoHomeBean0.setType(1);
            // Each header takes the next group number, and its photos reuse it. Headers get 1, 2,
            // 3 and so on.
            photoHomeBean0.setSordid(++flag);
            photoHomeBeanList.add(photoHomeBean0);

            List<PhotoFolderDetailsBean> dataList = multiValueMap.getValues(mDateList.get(i));
            for (int j = 0; j < dataList.size(); j++) {
                PhotoHomeBean photoHomeBean1 = new PhotoHomeBean();
                photoHomeBean1.setImagePath(imagePathMap.get(dataList.get(j).getName()));
                photoHomeBean1.setType(2);
                photoHomeBean1.setSordid(flag);
                photoHomeBean1.setPhotoFolderDetailsBean(dataList.get(j));
                photoHomeBean1.setSelector(false);
                photoHomeBeanList.add(photoHomeBean1);
            }
        }

        // 只保留图片项，去掉日期项
        List<PhotoHomeBean> photoList = new ArrayList<>();
        for(int i = 0;i < photoHomeBeanList.size();i++){
            if(photoHomeBeanList.get(i).getType() == 2){
                photoList.add(photoHomeBeanList.get(i));
            }
        }
        // Clearing and refilling keeps the same list object instead of assigning a new one.
        photoHomeBeanList.clear();
        photoHomeBeanList.addAll(photoList);

        this.currentSort = "time";
    }

    /**
     * Sets isFirstLoad to false before anything else, so a failure later in this method still
     * stops repeated loads. Each call creates a new adapter over photoHomeBeanList and registers
     * this fragment with the activity again.
     */
    private void initView() {
        try {
            isFirstLoad =false;

            if (photoFolderDetailsBeanList.size() == 0) {
                mTextView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.GONE);
            } else {
                mTextView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mLinearLayout.setVisibility(View.VISIBLE);
            }

            PhotoHomeActivity activity = (PhotoHomeActivity) getActivity();
            if (activity != null) {
                activity.setActivityToListFragmentSendStateAndData(this);
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 设置垂直布局
            mRecyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoListAdapter(getActivity(), photoHomeBeanList, mRecyclerView); // 设置适配器
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            mLinearLayout.setOnClickListener(this);

            // Pauses Glide image loading while the user drags and resumes it when scrolling stops.
            // The settling state leaves loading as it is.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_DRAGGING: //用户正在拖拽
                            try {
                                if (getActivity() != null) {
                                    Glide.with(getActivity()).pauseRequests();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_IDLE: //滚动停止，空闲状态
                            try {
                                if (getActivity() != null) {
                                    Glide.with(getActivity()).resumeRequests();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 普通状态的Item点击事件*/
    @Override
    public void onClick(View view, int position) {
        // 如果现在已经进入多选模式，则点击失效
        if (!adapter.isShow && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            // Works only in normal mode and while the list is idle. It collects the photo entries
            // in their on-screen order and writes them to the cache under the folder key, so the
            // next cached load of this folder sees that order.
            List<PhotoFolderDetailsBean> photoFolderDetailsBeanList = new ArrayList<>();

            for(int i = 0;i < photoHomeBeanList.size();i++){
                if(photoHomeBeanList.get(i).getType() == 2)
                    photoFolderDetailsBeanList.add(photoHomeBeanList.get(i).getPhotoFolderDetailsBean());
            }

            String resultBean = new Gson().toJson(photoFolderDetailsBeanList);

            String saveKey = ACache.get(getActivity()).getAsString("deviceId") //设备ID
                    + PreferencesUtils.getString(getActivity(), "username") //用户名
                    + type //缓存类型
                    + dirName; //文件夹名
            ACache.get(getActivity()).put(saveKey,resultBean);

            // Moves position to the last entry with the same name. For example, with names a, b,
            // a, a click on position 0 opens position 2.
            String name = photoFolderDetailsBeanList.get(position).getName();
            for (int i = 0; i < photoFolderDetailsBeanList.size(); i++) {
                //取最后一个同名图片的位置
                if (name.equals(photoFolderDetailsBeanList.get(i).getName()))
                    position = i;
            }

            // The viewer receives the repository id, type, folder name and position, not the image
            // list itself.
            Intent intent = new Intent(getActivity(), ImageDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", repoId);
            bundle.putString("type", type);
            bundle.putString("dirName", dirName);
            bundle.putInt("position",position);
            intent.putExtras(bundle);
            startActivity(intent);

        }
    }

    /** 长按事件*/
    @Override
    public boolean onLongClick(int position) {
        // Enters multi-select from a long press and sends the activity an empty selection with the
        // full list. It always returns false.
        if (!adapter.isShow && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            // 长按后正常模式切换为多选模式
            adapter.isShow = true;
            adapter.notifyDataSetChanged();
            List<PhotoHomeBean> photoList = new ArrayList<>();

            if (fragmentToActivityData!=null) {
                fragmentToActivityData.passingData(photoList,photoHomeBeanList);
            }
        }

        return false;
    }

    /** 多选选中状态*/
    @Override
    public void onItemCheckedChanged(int position, boolean isChecked) {
        // Every item in photoHomeBeanList is a photo after the build step, so position indexes the
        // same item in both lists; only that item's flag changes before the selection is re-sent.
        if (adapter.isShow) {
            List<PhotoHomeBean> photoList = new ArrayList<>();
            for(int i = 0; i < photoHomeBeanList.size();i++){
                if(photoHomeBeanList.get(i).getType() == 2)
                    photoList.add(photoHomeBeanList.get(i));
            }

            photoList.get(position).setSelector(isChecked);
            setSelectorListAndSend(photoList);
        }
    }

    /** Activity想打开多选模式*/
    @Override
    public void openMultipleState() {
        // Requires initView to have run, since adapter is dereferenced without a null check; the
        // activity receives this fragment only from initView.
        if (!adapter.isShow) {
            // 正常模式切换为多选模式
            adapter.isShow = true;
            adapter.notifyDataSetChanged();
            List<PhotoHomeBean> photoList = new ArrayList<>();
            if (fragmentToActivityData!=null) {
                fragmentToActivityData.passingData(photoList,photoHomeBeanList);
            }
        }
    }

    /** Activity想告诉子类全选或全不选*/
    @Override
    public void passingState(boolean isAll,boolean isOpen) {
        // Sets every photo's selection to isAll. When isOpen is false, multi-select also ends. For
        // example, isAll false with isOpen false clears everything, leaves multi-select and sends
        // an empty selection.
        List<PhotoHomeBean> photoList = new ArrayList<>();
        for(int i = 0;i < photoHomeBeanList.size();i++){
            if(photoHomeBeanList.get(i).getType() == 2) {
                photoHomeBeanList.get(i).setSelector(isAll);
                photoList.add(photoHomeBeanList.get(i));
            }
        }
        if (!isOpen)
            adapter.isShow = false;
        adapter.notifyDataSetChanged();
        setSelectorListAndSend(photoList);
    }

    /** 刷新数据*/
    @Override
    public void refreshData(String newSerializedData) {
        setFileOperatingRefreshFragment(newSerializedData);
    }

    /** 对文件操作后重新设置状态 */
    private void setFileOperatingRefreshFragment(String data) {
        try {
            // Parsing comes before any clearing, so malformed JSON throws here and leaves the
            // current lists and cache untouched.
            List<PhotoFolderDetailsBean> photoFolderDetailsBeanList = new Gson().fromJson(data,new TypeToken<List<PhotoFolderDetailsBean>>(){}.getType());

            // The old list, items and thumbnail URLs are emptied so no stale entry or URL survives
            // the rebuild.
            this.photoFolderDetailsBeanList.clear();
            this.photoHomeBeanList.clear();
            this.imagePathMap.clear();

            this.photoFolderDetailsBeanList = photoFolderDetailsBeanList;
            // Passing false reuses the existing adapter and views, so adapter must already exist.
            setHandleData(this.photoFolderDetailsBeanList, false);
            // 成功后更新缓存
            String savekey = ACache.get(getActivity()).getAsString("deviceId")
                    + PreferencesUtils.getString(getActivity(), "username")
                    + type
                    + dirName;
            // The cache is written only after the rebuild, so it holds the same data as the
            // screen.
            ACache.get(getActivity()).put(savekey, data);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /** 设置选中的集合，并传送给Activity*/
    private void setSelectorListAndSend(List<PhotoHomeBean> photoHomeBeanList) {
        // Filters the items whose selection flag is set and sends them with the fragment's full
        // list, not with the list passed in.
        List<PhotoHomeBean> photoList = new ArrayList<>();
        for (int i = 0; i < photoHomeBeanList.size(); i++) {
            if (photoHomeBeanList.get(i).isSelector())
                photoList.add(photoHomeBeanList.get(i));
        }

        if (fragmentToActivityData!=null)
            fragmentToActivityData.passingData(photoList,this.photoHomeBeanList);
    }

    /**
     * The sort bar always opens a fresh popup, closing any popup that is already open. Each sort
     * entry closes the popup and re-sorts only when the order changes; initView then builds a new
     * adapter for the new order.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photo_list_linear :
                if (mSortingPopupWindow == null) {
                    showSortingPopupWindow();
                } else {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                    showSortingPopupWindow();
                }
                break;
            case R.id.popupwindow_sorting_time :
                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }

                if (!currentSort.equals("time")) {
                    setHandleObtainDataAndByTimeSorting(photoFolderDetailsBeanList, imagePathMap);
                    initView();
                }

                break;
            case R.id.popupwindow_sorting_size :
                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }

                if (!currentSort.equals("size")) {
                    setBySizeSorting(photoFolderDetailsBeanList, imagePathMap);
                    initView();
                }

                break;
            case R.id.popupwindow_sorting_name :
                if (mSortingPopupWindow != null) {
                    mSortingPopupWindow.dismiss();
                    mSortingPopupWindow = null;
                }

                if (!currentSort.equals("name")) {
                    setByNameSorting(photoFolderDetailsBeanList, imagePathMap);
                    initView();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 按大小排序
     * @param photoFolderDetailsBeanList 目录项集合对象
     * @param imagePathMap 图片路径集合对象
     */
    private void setBySizeSorting(List<PhotoFolderDetailsBean> photoFolderDetailsBeanList, Map<String, String> imagePathMap) {
        // Largest first. Unlike the time sort, it builds no header items, and every selection flag
        // is reset.
        photoHomeBeanList.clear(); //清空集合中的数据

        Collections.sort(photoFolderDetailsBeanList, new Comparator<PhotoFolderDetailsBean>() {
            @Override
            public int compare(PhotoFolderDetailsBean lhs, PhotoFolderDetailsBean rhs) {
                if (lhs.getSize() < rhs.getSize()) return 1;
                else if (lhs.getSize() == rhs.getSize()) return 0;
                else return -1;
            }
        });

        for (int i = 0; i < photoFolderDetailsBeanList.size(); i++) {
            PhotoHomeBean photoHomeBean = new PhotoHomeBean();
            photoHomeBean.setImagePath(imagePathMap.get(photoFolderDetailsBeanList.get(i).getName()));
            photoHomeBean.setType(2);
            photoHomeBean.setPhotoFolderDetailsBean(photoFolderDetailsBeanList.get(i));
            photoHomeBean.setSelector(false);
            photoHomeBeanList.add(photoHomeBean);
        }

        this.currentSort = "size";
    }

    /**
     * 按名称排序
     * @param photoFolderDetailsBeanList 目录项集合对象
     * @param imagePathMap 图片路径集合对象
     */
    private void setByNameSorting(List<PhotoFolderDetailsBean> photoFolderDetailsBeanList, Map<String, String> imagePathMap) {
        // Ascending String.compareTo on names, which compares UTF-16 code units, so uppercase
        // names come before lowercase ones.
        photoHomeBeanList.clear(); //清空集合中的数据

        Collections.sort(photoFolderDetailsBeanList, new Comparator<PhotoFolderDetailsBean>() {
            @Override
            public int compare(PhotoFolderDetailsBean lhs, PhotoFolderDetailsBean rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        for (int i = 0; i < photoFolderDetailsBeanList.size(); i++) {
            PhotoHomeBean photoHomeBean = new PhotoHomeBean();
            photoHomeBean.setImagePath(imagePathMap.get(photoFolderDetailsBeanList.get(i).getName()));
            photoHomeBean.setType(2);
            photoHomeBean.setPhotoFolderDetailsBean(photoFolderDetailsBeanList.get(i));
            photoHomeBean.setSelector(false);
            photoHomeBeanList.add(photoHomeBean);
        }

        this.currentSort = "name";
    }

    /** 显示排序PopupWindow*/
    private void showSortingPopupWindow() {
        // The popup sizes to its content, takes focus, closes on an outside touch, and sits at the
        // bottom of the screen. Its three entries send clicks to onClick(View), where their ids
        // pick the sort.
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_sorting, null);
        mSortingPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSortingPopupWindow.setContentView(popupView);
        mSortingPopupWindow.setFocusable(true);
        mSortingPopupWindow.setOutsideTouchable(true);
        mSortingPopupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

        TextView mTimeTextView = popupView.findViewById(R.id.popupwindow_sorting_time);
        mTimeTextView.setOnClickListener(this);
        TextView mSizeTextView = popupView.findViewById(R.id.popupwindow_sorting_size);
        mSizeTextView.setOnClickListener(this);
        TextView mNameTextView = popupView.findViewById(R.id.popupwindow_sorting_name);
        mNameTextView.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests were tagged with the activity, so cancelling by that tag drops any pending
        // folder request before its callbacks can touch the released views.
        okHttpManger.cancel(getActivity());
    }
}
