/*
 * Shows a horizontally paged list of photos from one folder, starting at the index passed in the
 * launch bundle, with an "n/total" counter. initData picks the cached photo list for the folder
 * from ACache. Its key is the stored device id, the username, the photo type, the folder name and
 * a suffix chosen by the folder name. initData also collects each photo's name into a parallel
 * list. initView passes both lists, the repository id and the folder name to ImageDisplayAdapter,
 * snaps scrolling to item starts and keeps the counter in step with the last visible item. Glide
 * requests pause while the user drags.
 */
package com.galranor.homecloud.activity.photo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.adapter.ImageDisplayAdapter;
import com.galranor.homecloud.bean.PhotoFolderDetailsBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.view.GravityPagerSnapHelper;
import com.galranor.homecloud.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示图片
 */
public class ImageDisplayActivity extends BaseActivity{
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.image_display_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.image_display_tv)
    TextView mTextView;
    /**
     * Repository id from the bundle, passed unchanged to the adapter.
     */
    private String repoId;
    private String dirName;
    /**
     * Zero-based index of the photo to show first.
     */
    private int position;
    private List<PhotoFolderDetailsBean> photoFolderDetailsBeanList = new ArrayList<>();
    /**
     * Photo names in the same order as photoFolderDetailsBeanList, so index i refers to the same
     * photo in both lists.
     */
    private List<String> imageNameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        ButterKnife.bind(this);
        initTitleBar();
        initData();
        initView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("图片展示");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageDisplayActivity.this.finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        Gson gson = new Gson();
        // The intent must carry extras that include dirName, because dirName is dereferenced right
        // below.
        Bundle bundle = intent.getExtras();
        repoId = bundle.getString("id");
        String photoType = bundle.getString("type");
        dirName = bundle.getString("dirName");
        position = bundle.getInt("position");
        // There are three cache keys. The fixed top-level folder name uses the bare key, a name
        // without "/" adds customizeFolderPhotoBean, and a name containing "/" adds
        // customizeFolderPublicPhotoBean. Each key starts with the device id stored in ACache and
        // the username from preferences.
        if (dirName.equals("图片")){
            photoFolderDetailsBeanList = gson.fromJson(ACache.get(getApplicationContext()).
                    getAsString(ACache.get(getApplicationContext()).getAsString("deviceId")+PreferencesUtils.getString(getApplicationContext(), "username")+photoType+dirName),
                    new TypeToken<List<PhotoFolderDetailsBean>>() {
                    }.getType());
        }else {
            if (!dirName.contains("/")) {
                photoFolderDetailsBeanList = gson.fromJson(ACache.get(getApplicationContext()).
                        getAsString(ACache.get(getApplicationContext()).getAsString("deviceId") + PreferencesUtils.getString(getApplicationContext(), "username") + photoType+dirName + "customizeFolderPhotoBean"),
                        new TypeToken<List<PhotoFolderDetailsBean>>() {
                        }.getType());
            }else {
                photoFolderDetailsBeanList = gson.fromJson(ACache.get(getApplicationContext()).
                                getAsString(ACache.get(getApplicationContext()).getAsString("deviceId")+PreferencesUtils.getString(getApplicationContext(), "username")+photoType+dirName+"customizeFolderPublicPhotoBean"),
                        new TypeToken<List<PhotoFolderDetailsBean>>() {
                        }.getType());
            }
        }
        // A missing cache entry yields null from Gson. An empty list keeps the counter and the
        // adapter working, and position 0 then shows "1/0".
        if (photoFolderDetailsBeanList == null) {
            photoFolderDetailsBeanList = new ArrayList<>();
        }
        for (int i = 0; i < photoFolderDetailsBeanList.size(); i++) {
            getAllPhotoName(photoFolderDetailsBeanList, i);
        }
        // position+1 is evaluated as an int before the string concatenation, so the counter is
        // one-based: position 2 of 10 photos shows "3/10".
        mTextView.setText(position+1+"/"+photoFolderDetailsBeanList.size());
    }

    /**
     * Appends the name of the i-th bean; it is called once per index in ascending order, which
     * keeps the two lists aligned.
     */
    private void getAllPhotoName(List<PhotoFolderDetailsBean> folderDetailsBeanList, int i) {
        imageNameList.add(folderDetailsBeanList.get(i).getName());
    }

    @Override
    protected void initView() {
        super.initView();
        //默认从position开始显示
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The scroll to the starting photo is requested before the adapter is set; the layout
        // manager keeps it as a pending position for its first layout.
        linearLayoutManager.scrollToPositionWithOffset(position, 0);
        linearLayoutManager.setStackFromEnd(true);
        // Snapping with Gravity.START aligns a settled item's start edge with the start of the
        // list.
        new GravityPagerSnapHelper(Gravity.START).attachToRecyclerView(mRecyclerView);
        ImageDisplayAdapter imageDisplayAdapter = new ImageDisplayAdapter(repoId, dirName,photoFolderDetailsBeanList, imageNameList, getApplicationContext());
        mRecyclerView.setAdapter(imageDisplayAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    // Glide loading pauses while a finger drags the list and resumes once
                    // scrolling is idle, while settling leaves the current state. Exceptions here
                    // are logged rather than propagated out of the scroll callback.
                    switch (newState){
                        case RecyclerView.SCROLL_STATE_IDLE:
                            Glide.with(getApplicationContext()).resumeRequests();//恢复Glide加载图片
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            Glide.with(getApplicationContext()).pauseRequests();//暂停Glide加载图片
                            break;
                        default:
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The counter follows the last visible item and is one-based: index 4 of 12 shows
                // "5/12".
                int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                mTextView.setText(lastItemPosition+1+"/"+photoFolderDetailsBeanList.size());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back finishes the screen. The method returns false for every key, back included.
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK://返回键
                ImageDisplayActivity.this.finish();
                break;
        }
        return false;
    }
}
