/*
 * Shows the photos of one library folder as a four-column grid grouped under date headers, and
 * supports a multi-select mode that it shares with the hosting PhotoHomeActivity. When the view is
 * created it reads the repo and folder from the activity. If a cached JSON listing exists it shows
 * that and refreshes it from the server in the background; otherwise it fetches the listing first.
 * Each listing is parsed, sorted newest first, given thumbnail URLs and flattened into header rows
 * (type 1) and photo rows (type 2), which the adapter, the span lookup and the click handlers all
 * read. Selection changes go to the activity through FragmentToActivityData, and the activity
 * sends state and new listings back through ActivityToGridFragmentSendStateAndData.
 */
package com.galranor.homecloud.fragment.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.galranor.homecloud.adapter.PhotoGridAdapter;
import com.galranor.homecloud.bean.PhotoFolderDetailsBean;
import com.galranor.homecloud.bean.PhotoHomeBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.fragment.photo.imp.ActivityToGridFragmentSendStateAndData;
import com.galranor.homecloud.utils.CustomizeMap.LinkedMultiValueMap;
import com.galranor.homecloud.utils.CustomizeMap.MultiValueMap;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.builder.GetBuilder;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 照片的九宫显示页面
 */
public class PhotoGridFragment extends Fragment implements
        PhotoGridAdapter.OnItemClickListener, ActivityToGridFragmentSendStateAndData {
    @BindView(R.id.photo_grid_linear)
    LinearLayout mLinearLayout;
    @BindView(R.id.photo_grid_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.photo_grid_tv)
    TextView mTextView;
    private FragmentToActivityData fragmentToActivityData;           //Fragment 向 Activity 传递数据接口回调
    /**
     * Raw folder entries parsed from JSON; the field is reassigned, not refilled, on every load,
     * and setHandleObtainData sorts it in place.
     */
    public List<PhotoFolderDetailsBean> photoFolderDetailsBeanList = new ArrayList<>();// 每个图片文件夹的数据
    /**
     * Maps a file name to its thumbnail URL; entries with the same name overwrite each other, and
     * only setFileOperatingRefreshFragment empties it.
     */
    private Map<String, String> imagePathMap = new HashMap<>();                        // 每个图片的地址集合
    /**
     * Never reassigned: it is cleared and refilled in place, and this same reference goes to the
     * adapter and to the activity callbacks.
     */
    private List<PhotoHomeBean> photoHomeBeanList = new ArrayList<>();                 // 要加载到Recycler中的数据集
    private PhotoGridAdapter adapter; // 图片列表的 Adapter
    private String repoId;
    private String dirName;
    /**
     * Either "private" or "shared"; it is part of the cache key and is also passed to the detail
     * page.
     */
    private String type;
    /**
     * Both folder requests are tagged with the host activity, and onDestroyView cancels with that
     * same activity.
     */
    private OkHttpManger okHttpManger = new OkHttpManger();

    /**
     * PhotoGridFragment 设置 Fragment 向 Activity 传递数据接口回调
     *
     * @param fragmentToActivityData Fragment 向 Activity 传递数据接口回调
     */
    public void setFragmentToActivityData(FragmentToActivityData fragmentToActivityData) {
        this.fragmentToActivityData = fragmentToActivityData;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Leaving the page turns off multi-select and unchecks every photo row, so a return starts
        // with nothing selected. The adapter null check covers calls made before initView has
        // built it.
        super.setUserVisibleHint(isVisibleToUser);
        // 用户是否忽略此 Fragment,如果是则关闭多选状态
        if (!isVisibleToUser && adapter != null) {
            adapter.isShow = false;
            // 将 Adapter 中的集合中的选择的数据关闭
            for (int i = 0; i < photoHomeBeanList.size(); i++)
                // 遍历出图片的内容
                if (photoHomeBeanList.get(i).getType() == 2)
                    photoHomeBeanList.get(i).setSelector(false);
            adapter.notifyDataSetChanged();
            // 回调 切换 Fragment 事件,通知 Activity 切换多选状态
            if (fragmentToActivityData != null)
                fragmentToActivityData.fragmentSwitching();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_grid, null);
        // Views must be bound before initData, because with cached data the load path calls
        // initView synchronously and touches mRecyclerView and mTextView.
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // With no host activity nothing loads, and the adapter stays null.
        PhotoHomeActivity activity = (PhotoHomeActivity) getActivity();
        if (activity != null) {
            // Comparing repoId with the stored privateId decides whether the type is "private" or
            // "shared".
            repoId = activity.repoId;
            dirName = activity.dirName;
            // 判断哪个资料库
            if (repoId.equals(PreferencesUtils.getString(activity, "privateId")))
                type = "private";
            else
                type = "shared";
            getData();
        }
    }

    /**
     * 获取用户数据
     */
    private void getData() {
        try {
            // The cache key joins the cached deviceId, the stored username, type and dirName. The
            // same key is written after every fetch, on a photo tap and after file operations. A
            // miss goes straight to the server.
            if ((ACache.get(getActivity())
                    .getAsString(ACache
                            .get(getActivity())
                            .getAsString("deviceId") + PreferencesUtils
                            .getString(getActivity(), "username") + type + dirName)) == null)
                getPhotoFolderDetails(repoId, dirName, type);  // 获取 文件夹下的所有图片信息
            else {
                try {
                    photoFolderDetailsBeanList = new Gson().fromJson(ACache.get(getActivity())
                            .getAsString(ACache
                                    .get(getActivity())
                                    .getAsString("deviceId") + PreferencesUtils
                                    .getString(getActivity(), "username") + type + dirName), new TypeToken<List<PhotoFolderDetailsBean>>() {
                    }.getType());// 转换中间集合
                    // The grid is built from the cached list before the background request starts,
                    // so the adapter exists when the refresh path of setHandleData uses it.
                    setHandleData(photoFolderDetailsBeanList, true);
                    setBackstageRefreshData();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // An unparseable cache entry falls back to a full fetch, as on a miss.
                    getPhotoFolderDetails(repoId, dirName, type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 后台刷新数据
     */
    private void setBackstageRefreshData() {
        // 请求参数
        ((GetBuilder) okHttpManger.get().tag(getActivity())
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getActivity(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(getActivity(), "serverIp") + "/api2/repos/" + repoId + "/dir/?p=/" + FileUtil.toUTF8(dirName)))
                .enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    Gson gson = new Gson();
                    // The new listing replaces the cache entry and updates the existing adapter
                    // without rebuilding the view.
                    photoFolderDetailsBeanList.clear();
                    photoFolderDetailsBeanList = gson.fromJson(response, new TypeToken<List<PhotoFolderDetailsBean>>() {
                    }.getType());
                    ACache.get(getActivity())
                            .put(ACache.get(getActivity())
                                    .getAsString("deviceId") + PreferencesUtils
                                    .getString(getActivity(), "username") + type + dirName, response);
                    // false because the cached display has already created the adapter, so only
                    // the data set is refreshed.
                    setHandleData(photoFolderDetailsBeanList, false);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                // A failed background refresh leaves the cached grid on screen.
                Log.e("PhotoHomeActivity", "   getPhotoFolderDetails()请求失败   ");
            }
        });
    }

    /**
     * 获取该文件夹下的所有图片信心.组装成可以利用的数据类型
     *
     * @param repoId  资料库ID
     * @param dirName 文件夹名字
     * @param type    资料库类型
     */
    private void getPhotoFolderDetails(String repoId, final String dirName, final String type) {
        // 请求参数
        ((GetBuilder) okHttpManger.get().tag(getActivity())
                .addHeader("Authorization", "Token " + PreferencesUtils.getString(getActivity(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(getActivity(), "serverIp") + "/api2/repos/" + repoId + "/dir/?p=/" + FileUtil.toUTF8(dirName)))
                .enqueue(new RawResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    Gson gson = new Gson();
                    photoFolderDetailsBeanList = gson.fromJson(response, new TypeToken<List<PhotoFolderDetailsBean>>() {
                    }.getType());
                    ACache.get(getActivity())
                            .put(ACache.get(getActivity())
                                    .getAsString("deviceId") + PreferencesUtils
                                    .getString(getActivity(), "username") + type + dirName, response);
                    // true because no view has been built yet on this path.
                    setHandleData(photoFolderDetailsBeanList, true);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                // Failure still builds the view from whatever list is held. On a first load that
                // list is empty, so the empty-state text appears.
                initView();
                Log.e("PhotoHomeActivity", "   getPhotoFolderDetails()请求失败   ");
            }
        });
    }

    /**
     * Converts a listing into rows and then either builds the view or refreshes it. Null or empty
     * input skips the conversion and keeps the previous rows, but the view step still runs. With
     * isInitView false it needs an adapter from an earlier initView, and any exception is only
     * logged.
     */
    private void setHandleData(List<PhotoFolderDetailsBean> photoFolderDetailsBeans, boolean isInitView) {
        try {
            // 遍历并处理图片地址,得到可以直接使用的地址
            if (photoFolderDetailsBeans != null && photoFolderDetailsBeans.size() != 0) {
                // 遍历获取每个图片的具体数据,并转换成 HashMap <图片名字,图片地址>
                for (int j = 0; j < photoFolderDetailsBeans.size(); j++)
                    getAllThumbnail(photoFolderDetailsBeans, j);
                // 组装可以为 Recycler 用的数据类型
                setHandleObtainData(photoFolderDetailsBeans, imagePathMap);
            }
            if (isInitView)
                initView();
            else {
                // 刷新 Recycler 数据
                mRecyclerView.setFocusableInTouchMode(false);
                adapter.notifyDataSetChanged();
                // Visibility follows the size of the raw listing, not the row count.
                mTextView.setVisibility(photoFolderDetailsBeanList.size() == 0 ? View.VISIBLE : View.GONE);
                mRecyclerView.setVisibility(photoFolderDetailsBeanList.size() == 0 ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有的缩略图
     *
     * @param photoFolderDetailsBeans 文件夹下的照片
     * @param j                       采集下标
     */
    private void getAllThumbnail(List<PhotoFolderDetailsBean> photoFolderDetailsBeans, int j) {
        // The URL joins the server address, the repo id, the file name passed through
        // FileUtil.toUTF8 and a size of 150. It is keyed by file name so that rows can look it up
        // later.
        imagePathMap.put(photoFolderDetailsBeans.get(j).getName(),
                PreferencesUtils
                        .getString(getActivity(), "serverIp") + "/galranor/thumbnail/?repo_id=" + repoId + "&p=/图片/" + FileUtil
                        .toUTF8(photoFolderDetailsBeans.get(j).getName()) + "&size=150");
    }

    /**
     * 组装可以为 Recycler 用的数据类型
     *
     * @param photoFolderDetailsBeans 文件夹下的照片
     * @param imagePathMap            文件名与路径的集合
     */
    private void setHandleObtainData(List<PhotoFolderDetailsBean> photoFolderDetailsBeans, Map<String, String> imagePathMap) {
        // 每次进行数据转换时先清空之前的集合数据
        photoHomeBeanList.clear();
        // Photos are added here in sorted order, so each day's group receives them newest first.
        MultiValueMap<String, PhotoFolderDetailsBean> multiValueMap = new LinkedMultiValueMap<>();
        List<String> list = new ArrayList<>();
        // 排序
        Collections.sort(photoFolderDetailsBeans, new Comparator<PhotoFolderDetailsBean>() {
            @Override
            public int compare(PhotoFolderDetailsBean o1, PhotoFolderDetailsBean o2) {
                // Descending by mtime, so newer photos come first; this reorders the caller's list
                // itself.
                if (o1.getMtime() < o2.getMtime())
                    return 1;
                else if (o1.getMtime() == o2.getMtime())
                    return 0;
                else
                    return -1;
            }
        });
        // 将日期作为 key 组成一组
        for (int k = 0; k < photoFolderDetailsBeans.size(); k++) {
            // Every photo adds its date to list, duplicates included.
            String date = getConvertToDate(photoFolderDetailsBeans.get(k).getMtime());
            list.add(date);
            multiValueMap.add(date, photoFolderDetailsBeans.get(k));
        }
        // 日期去重并排序
        for (int k = 0; k < list.size(); k++) {
            // Scans from the end toward k so that removals don't shift indexes still to be
            // checked. Example: [07-14, 07-14, 07-13] becomes [07-14, 07-13].
            for (int l = list.size() - 1; l > k; l--) {
                if (list.get(l).equals(list.get(k))) {
                    list.remove(l);
                }
            }
        }
        // The date text is zero-padded year, month, day, so reverse string order puts the newest
        // day first, matching the photo order. For example, 2017年07月14日 sorts before 2017年07月09日.
        Collections.sort(list, Collections.<String>reverseOrder());
        // 将数据组装成 Recycler用的数据集
        for (int k = 0; k < multiValueMap.size(); k++) {
            // Each distinct day gives one header row (type 1) followed by its photo rows (type 2),
            // and all of them share sordid k+1 as the group number. Looping to
            // multiValueMap.size() with list.get(k) relies on the deduplicated list holding
            // exactly one entry per map key.
            PhotoHomeBean homeBeanGroup = new PhotoHomeBean();
            homeBeanGroup.setDate(list.get(k));
            homeBeanGroup.setType(1);
            homeBeanGroup.setSordid(k + 1);
            photoHomeBeanList.add(homeBeanGroup);
            List<PhotoFolderDetailsBean> group = multiValueMap.getValues(list.get(k));
            for (int l = 0; l < group.size(); l++) {
                PhotoHomeBean homeBean = new PhotoHomeBean();
                // Uses the thumbnail URL that getAllThumbnail stored under this file name.
                homeBean.setImagePath(imagePathMap.get(group.get(l).getName()));
                homeBean.setType(2);
                homeBean.setSordid(k + 1);
                homeBean.setPhotoFolderDetailsBean(group.get(l));
                // New rows start unchecked, so a reload clears any selection.
                homeBean.setSelector(false);
                photoHomeBeanList.add(homeBean);
            }
        }
    }

    /**
     * 时间转换
     *
     * @param s 时间
     * @return 2017年07月14日 格式
     */
    public static String getConvertToDate(long s) {
        // Formats in the device's default time zone and locale.
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy年MM月dd日");
        // mtime is in seconds and Date takes milliseconds, so 1500000000 becomes 1500000000000,
        // which formats as 2017年07月14日 in UTC+8.
        Date date = new Date(s * 1000);
        return mFormat.format(date);
    }

    /**
     * 初始化View
     */
    private void initView() {
        try {
            if (photoFolderDetailsBeanList.size() == 0) {
                mTextView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                mTextView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            PhotoHomeActivity photoHomeActivity = (PhotoHomeActivity) getActivity();
            // Only from this point can the activity push state and listings into this fragment.
            if (photoHomeActivity != null)
                // 设置 Activity 向 Fragment 的传递回调
                photoHomeActivity.setActivityToGridFragmentSendStateAndData(PhotoGridFragment.this);
            // 设置 Recycler 列表数据
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
            // 设置 Recycler 样式
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 获取每一个 Item 是属于日期View还是图片View,如果是日期View 则独占一行,如果是图片则一行显示4个
                    PhotoHomeBean photoHomeBean = photoHomeBeanList.get(position);
                    // Header rows fill all 4 columns and force a new line, while photo rows take
                    // one column each. Rows [header, p, p, p, p, p] lay out as the header, then
                    // four photos, then one photo.
                    if (photoHomeBean.getType() == 1)
                        return 4;
                    else
                        return 1;
                }
            });
            mRecyclerView.setLayoutManager(gridLayoutManager);
            // 创建Adapter
            adapter = new PhotoGridAdapter(getActivity(), photoHomeBeanList, mRecyclerView);
            // 设置 Recycler 适配器
            mRecyclerView.setAdapter(adapter);
            // 设置 Recycler 每一个 Item 的业务回调
            adapter.setOnItemClickListener(this);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Image loading pauses while the user drags and resumes once scrolling stops.
                    // During settling the current paused or running state is left as it is.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:// 停止滚动
                            try {
                                // getActivity is checked because the listener can fire after the
                                // fragment is detached.
                                if (getActivity() != null)
                                    Glide.with(getActivity()).resumeRequests(); // 重新开始加载
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING: // 拖动滑动屏幕
                            try {
                                if (getActivity() != null)
                                    Glide.with(getActivity()).pauseRequests(); // 停止加载
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the full-size viewer for a tapped photo, but only outside multi-select and only while
     * the grid is idle (scroll state 0).
     */
    @Override
    public void onClick(View v, int position) {
        // 打开显示详细大图页面
        // 判断当前状态是否多选状态,如果不是则开启显示大图页面
        if (!adapter.isShow)
            if (mRecyclerView.getScrollState() == 0) {// 当 Recycler 停止滚动时页面才可进行跳转
                // 点击图片开启详细页面
                List<PhotoFolderDetailsBean> photoFolderDetailsBeans = new ArrayList<>();
                // Collects the photo rows only, in display order, and caches that list under the
                // folder's key before the viewer starts.
                for (int i = 0; i < photoHomeBeanList.size(); i++)
                    if (photoHomeBeanList.get(i).getType() == 2)
                        photoFolderDetailsBeans.add(photoHomeBeanList.get(i).getPhotoFolderDetailsBean());
                String s = new Gson().toJson(photoFolderDetailsBeans);
                ACache.get(getActivity())
                        .put(ACache.get(getActivity())
                                .getAsString("deviceId") + PreferencesUtils
                                .getString(getActivity(), "username") + type + dirName, s);
                // Converts the adapter position, which counts header rows, into an index among
                // photos by matching names. With rows [header, a, b, header, c], tapping position
                // 4 gives index 2. If names repeat the last match wins; if none matches, the
                // adapter position is kept.
                String name = photoHomeBeanList.get(position).getPhotoFolderDetailsBean().getName();
                for (int j = 0; j < photoFolderDetailsBeans.size(); j++)
                    if (photoFolderDetailsBeans.get(j).getName().equals(name))
                        position = j;
                // 打开显示大图页面
                Intent intent = new Intent(getActivity(), ImageDisplayActivity.class);
                Bundle bundle = new Bundle();
                // The viewer receives the repo id, type, folder name and the index among photos.
                bundle.putString("id", repoId);
                bundle.putString("type", type);
                bundle.putString("dirName", dirName);
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                startActivity(intent);
            }
    }

    /**
     * A long press enters multi-select with an empty selection and lifts the grid above the
     * activity's bottom popup. It returns false in every case.
     */
    @Override
    public boolean onLongClick(int position) {
        // 开启多选状态
        if (!adapter.isShow) {
            adapter.isShow = true;
            adapter.notifyDataSetChanged();
            // 通知 Activity 当前选中的文件
            List<PhotoHomeBean> selectorCount = new ArrayList<>();
            if (fragmentToActivityData != null)
                fragmentToActivityData.passingData(selectorCount, photoHomeBeanList);
            // 调高 Recycler 调高，使其与bottomSheetPopup齐高
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLinearLayout.getLayoutParams();
            PhotoHomeActivity activity = (PhotoHomeActivity) getActivity();
            if (activity != null) {
                // measure(0, 0) measures with an unspecified size, so the popup content reports
                // its natural height, which then becomes the bottom margin.
                activity.mBasicOperatingPopupWindow.getContentView().measure(0, 0);
                lp.setMargins(0, 0, 0, activity.mBasicOperatingPopupWindow.getContentView().getMeasuredHeight());
                mLinearLayout.setLayoutParams(lp);
            }
        }
        return false;
    }

    /**
     * Acts only in multi-select with an idle grid. It sets the checked state of the row at
     * position, gathers every photo row and hands them to setSelectorListAndSend.
     */
    @Override
    public void onItemCheckedChanged(int position, boolean isChecked) {
        if (adapter.isShow)
            if (mRecyclerView.getScrollState() == 0) {// 当 Recycler 停止滚动时才可进行选择
                List<PhotoHomeBean> photoHomeBeanList2 = new ArrayList<>();
                // 遍历集合选中的集合并核对是否选中
                for (int i = 0; i < photoHomeBeanList.size(); i++)
                    if (photoHomeBeanList.get(i).getType() == 2) {
                        photoHomeBeanList.get(position).setSelector(isChecked);
                        photoHomeBeanList2.add(photoHomeBeanList.get(i));
                    }
                setSelectorListAndSend(photoHomeBeanList2);
            }
    }

    /**
     * Enters multi-select the same way a long press does, but triggered by the activity instead of
     * a touch.
     */
    @Override
    public void openMultipleState() {
        // 开启多选状态
        if (!adapter.isShow) {
            adapter.isShow = true;
            adapter.notifyDataSetChanged();
            // 通知 Activity 当前选中的文件
            List<PhotoHomeBean> selectorCount = new ArrayList<>();
            if (fragmentToActivityData != null)
                fragmentToActivityData.passingData(selectorCount, photoHomeBeanList);
            // 调高 Recycler 调高，使其与bottomSheetPopup齐高
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLinearLayout.getLayoutParams();
            PhotoHomeActivity activity = (PhotoHomeActivity) getActivity();
            if (activity != null) {
                activity.mBasicOperatingPopupWindow.getContentView().measure(0, 0);
                lp.setMargins(0, 0, 0, activity.mBasicOperatingPopupWindow.getContentView().getMeasuredHeight());
                mLinearLayout.setLayoutParams(lp);
            }
        }
    }

    /**
     * Applies isSelector to every photo row, selecting all or none. If isShow is false it also
     * leaves multi-select and sets the bottom margin back to zero. In both cases the adapter is
     * refreshed and the new selection is reported.
     */
    @Override
    public void passingState(boolean isSelector, boolean isShow) {
        List<PhotoHomeBean> photoHomeBeanList2 = new ArrayList<>();
        // 遍历处理图片
        for (int i = 0; i < photoHomeBeanList.size(); i++)
            if (photoHomeBeanList.get(i).getType() == 2) {
                photoHomeBeanList.get(i).setSelector(isSelector);
                photoHomeBeanList2.add(photoHomeBeanList.get(i));
            }
        // 判断是去关闭多选状态还是进行界面调整
        if (!isShow) {
            adapter.isShow = false;
            // 将 Recycler 调低回到原位置
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLinearLayout.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            mLinearLayout.setLayoutParams(lp);
        }
        adapter.notifyDataSetChanged();
        setSelectorListAndSend(photoHomeBeanList2);
    }

    /**
     * 刷新界面数据
     *
     * @param json 文件信息的 json
     */
    @Override
    public void refreshData(String json) {
        // Called by the activity after a file operation, with the new listing as JSON.
        setFileOperatingRefreshFragment(json);
    }

    /**
     * 文件操作完成后刷新界面
     *
     * @param json 数据json
     */
    private void setFileOperatingRefreshFragment(String json) {
        try {
            // Parsing happens before anything is cleared, so malformed JSON leaves the current
            // rows and the cache untouched.
            List<PhotoFolderDetailsBean> photoFolderDetailsBeans =
                    new Gson().fromJson(json, new TypeToken<List<PhotoFolderDetailsBean>>() {
                    }.getType());
            photoFolderDetailsBeanList.clear();
            photoHomeBeanList.clear();
            // This is the only place imagePathMap is emptied, so names of removed files no longer
            // carry URLs.
            imagePathMap.clear();
            photoFolderDetailsBeanList = photoFolderDetailsBeans;
            // Rebuilds the rows on the existing adapter, then stores the new JSON under the
            // folder's cache key.
            setHandleData(photoFolderDetailsBeanList, false);
            ACache.get(getActivity()).put(ACache.get(getActivity()).getAsString("deviceId")
                    + PreferencesUtils.getString(getActivity(), "username") + type + dirName, json);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 管理已经选择的文件列表和回调事件
     *
     * @param selectionFiles 待筛选的图片集合
     */
    private void setSelectorListAndSend(List<PhotoHomeBean> selectionFiles) {
        // Keeps only the checked rows and reports them together with the full row list. An empty
        // result is still sent.
        List<PhotoHomeBean> photoHomeBeanList1 = new ArrayList<>();
        // 遍历得到选中的集合
        for (int i = 0; i < selectionFiles.size(); i++)
            if (selectionFiles.get(i).isSelector())
                photoHomeBeanList1.add(selectionFiles.get(i));
        // 将选中的数据集发送到 Activity
        if (fragmentToActivityData != null)
            fragmentToActivityData.passingData(photoHomeBeanList1, photoHomeBeanList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes the activity that tagged both folder requests so that pending ones are cancelled.
        okHttpManger.cancel(getActivity());
    }

    /**
     * Fragment 与 Activity 传递数据的接口
     */
    public interface FragmentToActivityData {
        /**
         * 切换界面
         */
        void fragmentSwitching();

        /**
         * 传递数据
         *
         * @param selectionFiles 选中的文件
         * @param allFiles       所有文件
         */
        void passingData(List<PhotoHomeBean> selectionFiles, List<PhotoHomeBean> allFiles);
    }
}
