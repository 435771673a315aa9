/*
 * Shows one folder's pictures in a horizontal paging list and tells the server which picture to
 * put on the HDMI output. initData loads the folder's picture list from an ACache entry, keyed by
 * device, user, type and folder, then builds the matching name list and finds the start index.
 * initView builds the list, and each settled scroll fetches the picture's file entry and, on
 * success, posts a "-5" command naming it. Leaving by the back arrow or the back key posts a "-6"
 * command first. pictureName, libraryPath and dirName are shared state that setHDMICommand reads
 * each time it builds a command.
 */
package com.galranor.homecloud.activity.photo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.LogUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.GravityPagerSnapHelper;
import com.galranor.homecloud.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class PhotoScreenActivity extends BaseActivity {

    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.image_screen_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.image_screen_tv)
    TextView mTextView;

    /**
     * One manager serves both request methods; onDestroy cancels through it by this activity's
     * tag.
     */
    private OkHttpManger okHttpManger = new OkHttpManger();
    /**
     * All are set once in initData, except pictureName, which the scroll listener replaces with
     * the settled picture's name.
     */
    private String repoId,name,pictureName,dirName,url,libraryPath;
    /**
     * Index of the picture named by the "value" extra, used as the list's start position.
     */
    private int position;
    private List<PhotoFolderDetailsBean> photoFolderDetailsBeanList = new ArrayList<>();
    /**
     * Holds the names in the same order as photoFolderDetailsBeanList, and both lists go to the
     * adapter.
     */
    private List<String> imageNameList = new ArrayList<>();
    private LinearLayoutManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_screen);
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

        mTitleBar.setTitle("图片投屏");
        mTitleBar.setTitleColor(Color.WHITE);

        mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));

        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setHDMICommand reads pictureName and libraryPath, so this names the picture last settled
                // on, or the "value" extra if no scroll has happened.
                setHDMICommand("-6");
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        Gson gson = new Gson();

        Intent intent = getIntent();
        repoId = intent.getStringExtra("repoId");
        dirName = intent.getStringExtra("dirName");
        pictureName = intent.getStringExtra("value");
        String type = intent.getStringExtra("type");
        intent.getStringExtra("currentSort");

        // The cache key is deviceId + username + type + dirName plus a suffix chosen by folder:
        // none for exactly "图片", "customizeFolderPhotoBean" for a name without "/", and
        // "customizeFolderPublicPhotoBean" for a path with "/". For example, dirName "a/b" reads
        // the key ending in "a/bcustomizeFolderPublicPhotoBean".
        if (dirName.equals("图片")){
            String fileOthersListNum = ACache.get(getApplicationContext()).getAsString(
                    ACache.get(getApplicationContext()).getAsString("deviceId")
                            + PreferencesUtils.getString(getApplicationContext(), "username")
                            + type + dirName);
            photoFolderDetailsBeanList = gson.fromJson(fileOthersListNum, new TypeToken<List<PhotoFolderDetailsBean>>(){}.getType());
        } else if (!dirName.contains("/")){
            String fileOthersListNum = ACache.get(getApplicationContext()).getAsString(
                    ACache.get(getApplicationContext()).getAsString("deviceId")
                            + PreferencesUtils.getString(getApplicationContext(), "username")
                            + type + dirName + "customizeFolderPhotoBean");
            photoFolderDetailsBeanList = gson.fromJson(fileOthersListNum, new TypeToken<List<PhotoFolderDetailsBean>>(){}.getType());
        } else {
            String fileOthersListNum = ACache.get(getApplicationContext()).getAsString(
                    ACache.get(getApplicationContext()).getAsString("deviceId")
                            + PreferencesUtils.getString(getApplicationContext(), "username")
                            + type + dirName + "customizeFolderPublicPhotoBean");
            photoFolderDetailsBeanList = gson.fromJson(fileOthersListNum, new TypeToken<List<PhotoFolderDetailsBean>>(){}.getType());
        }
        // Gson returns null for a null string, so a missing cache entry becomes an empty list and
        // the later size() calls still work.
        if (photoFolderDetailsBeanList == null) {
            photoFolderDetailsBeanList = new ArrayList<>();
        }

        // libraryPath is set only when repoId equals the stored privateId or sharedId. Otherwise it
        // stays null and string concatenation puts "null" into the path that setHDMICommand posts.
        String username = PreferencesUtils.getString(getApplicationContext(),"username");
        if (repoId.equals(PreferencesUtils.getString(getApplicationContext(),
                "privateId"))){
            libraryPath = username+"@cloud.example/"+repoId+"_私人资料库";
        } else if (repoId.equals(PreferencesUtils.getString(getApplicationContext(),
                "sharedId"))){
            libraryPath = "share@share.com/"+repoId+"_共享资料库";
        }

        // imageNameList gets every name in list order, so both lists stay index-aligned for the
        // adapter. position becomes the last index whose name equals pictureName, and stays 0 if none
        // does.
        for (int i = 0;i < photoFolderDetailsBeanList.size();i++){
            getAllPhotoName(photoFolderDetailsBeanList, i);
            if (photoFolderDetailsBeanList.get(i).getName().equals(pictureName)){
                position = i;
            }
        }
    }

    /**
     * Appends the name at index j. initData calls it once per index in ascending order, which
     * keeps imageNameList index-aligned.
     */
    private void getAllPhotoName(List<PhotoFolderDetailsBean> photoFolderDetailsBeanList, int j) {

        imageNameList.add(photoFolderDetailsBeanList.get(j).getName());
    }

    @Override
    protected void initView() {
        super.initView();

        // Kept in a field because the scroll listener reads findLastVisibleItemPosition from it.
        manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        // Requests the start index so the list opens on the picture that was picked, not on the
        // first one.
        manager.scrollToPositionWithOffset(position,0);
        manager.setStackFromEnd(true);

        GravityPagerSnapHelper helper = new GravityPagerSnapHelper(Gravity.START);
        helper.attachToRecyclerView(mRecyclerView);

        ImageDisplayAdapter adapter = new ImageDisplayAdapter(
                repoId,
                dirName,
                photoFolderDetailsBeanList,
                imageNameList,
                getApplicationContext());

        mRecyclerView.setAdapter(adapter);

        // Only the idle state updates the counter and sends a request. Dragging and settling only
        // affect image loading or logging.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // 当屏幕停止滚动，加载图片
                        Glide.with(getApplicationContext()).resumeRequests();

                        // last starts at -1, so the first idle always reports, and later idles
                        // report only when the index changes. The counter is 1-based: last 4 of 10
                        // items shows "5/10". pictureName is updated before getPhotoPath so the hdmi
                        // command sent on success names this picture.
                        if(last != manager.findLastVisibleItemPosition()){
                            last = manager.findLastVisibleItemPosition();
                            mTextView.setText((last + 1)+"/"+photoFolderDetailsBeanList.size());

                            pictureName = photoFolderDetailsBeanList.get(last).getName();
                            getPhotoPath(last);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 当屏幕滚动，停止加载图片
                        Log.i("newState", "正在拖拽");
                        // Loads paused here stay paused until the next idle state resumes them.
                        Glide.with(getApplicationContext()).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 由于用户的操作，屏幕产生惯性滑动
                        Log.i("newState", "依靠惯性拖动");
                        break;
                }
            }
        });

        // getPhotoPath reads the list at position, so the call is skipped on an empty list, where
        // position is 0 and get(0) would throw. This first call sends "-5" for the picture from
        // the "value" extra.
        if (!photoFolderDetailsBeanList.isEmpty()) {
            getPhotoPath(position);
        }
    }

    /**
     * Requests the file entry "/dirName/name" (both parts passed through FileUtil.toUTF8) with
     * reuse=1. The response body is not read; success only sends "-5" for the current pictureName.
     * position here only picks the request path, and pictureName is not changed.
     */
    private void getPhotoPath(int position) {

        okHttpManger.get()
                .tag(this)
                .addHeader("Authorization", "Token "+ PreferencesUtils.getString(getApplicationContext(), "Token"))
                .addHeader("Accept", "application/json; indent=4")
                .url(PreferencesUtils.getString(this, "serverIp")
                        + "/api2/repos/"+ repoId +"/file/?p=/"
                        + FileUtil.toUTF8(dirName)
                        +"/"+ FileUtil.toUTF8(photoFolderDetailsBeanList.get(position).getName())
                        + "&reuse=1")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        setHDMICommand("-5");

                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        Log.i("VideoScreenActivity",response);
                        Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Posts "/galranorFuse/libraryPath/dirName/pictureName" with order as "pos". The result is only logged.
     * It is tagged with this activity, like getPhotoPath, except the "-6" stop command, which is
     * tagged with the application context so closing the activity does not cancel it.
     */
    private void setHDMICommand(String order) {

        okHttpManger.post()
                .tag("-6".equals(order) ? getApplicationContext() : this)
                .addParam("url", "/galranorFuse/" + libraryPath + "/" + dirName + "/" + pictureName)
                .addParam("pos", order)
                .url(PreferencesUtils.getString(getApplicationContext(), "serverIp") + "/api2/repos/hdmi/")
                .enqueue(new RawResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        LogUtil.i("PhotoScreenActivity","onSuccess:"+response);
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        LogUtil.i("PhotoScreenActivity","error_msg:"+response);
                    }
                });
    }


    /**
     * Passes this activity to cancel as the tag. getPhotoPath and the "-5" command use that same
     * tag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        okHttpManger.cancel(this);
    }

    /**
     * Only the first back-key event (repeat count 0) posts "-6" and closes the screen. Returning
     * true consumes it, so the default back handling does not also run. Repeats of a held key and
     * all other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setHDMICommand("-6");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Index last reported by the scroll listener; -1 means nothing has been reported yet.
     */
    int last = -1;

}
