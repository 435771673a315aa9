/*
 * Shows the shared-space screen: a title bar, a storage-status line and a set of category entries
 * that each open another screen. onCreateView binds the views, sets up the title bar and registers
 * this fragment with the application object, which later calls isConnection to refresh the storage
 * line. checkConn decides from the current Wi-Fi name or a cached flag whether a device is
 * reachable, then posts a text update to the main thread. The storage line's text also serves as
 * state: tapping it opens the no-connection screen only while it shows the not-connected message.
 */
package com.galranor.homecloud.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galranor.homecloud.MyApplication;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseFragment;
import com.galranor.homecloud.activity.cannot.NoConnectActivity;
import com.galranor.homecloud.activity.customize.CustomizeActivity;
import com.galranor.homecloud.activity.customize.CustomizeDetailsActivity;
import com.galranor.homecloud.activity.documents.DocumentsHomeActivity;
import com.galranor.homecloud.activity.music.MusicHomeActivity;
import com.galranor.homecloud.activity.other.OtherHomeActivity;
import com.galranor.homecloud.activity.photo.PhotoHomeActivity;
import com.galranor.homecloud.activity.video.VideoHomeActivity;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.WifiUtils;
import com.galranor.homecloud.view.TitleBar;

/**
 * Implements the application's connection callback, so MyApplication can push connection changes
 * into this screen once initView has registered it.
 */
public class SharedFragment extends BaseFragment implements MyApplication.SetSharedFragmentIsConnection {

    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;

    /**
     * Serves as both the storage readout and the connection indicator; onClick reads its text back
     * to decide whether to open NoConnectActivity.
     */
    @BindView(R.id.shared_storage_tv)
    TextView mTextStorage;
    @BindView(R.id.shared_photo_linear)
    LinearLayout mLinearPhoto;
    @BindView(R.id.shared_documents_linear)
    LinearLayout mLinearDocuments;
    @BindView(R.id.shared_music_linear)
    LinearLayout mLinearMusic;
    @BindView(R.id.shared_other_linear)
    LinearLayout mLinearOther;
    @BindView(R.id.shared_video_linear)
    LinearLayout mLinearVideo;
    @BindView(R.id.shared_customize_enter_linear)
    LinearLayout mLinearCustomizeEnter;
    @BindView(R.id.shared_character_linear)
    LinearLayout mLinearCharacter;
    @BindView(R.id.shared_landscape_linear)
    LinearLayout mLinearLandscape;

    private Handler handlerIsConnection = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shared, null);
        // Binding must come before initTitleBar and initView, because both use the bound fields,
        // which are null until then.
        ButterKnife.bind(this, view);
        initTitleBar();
        initView();
        return view;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitle("共享");
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
    }

    @Override
    protected void initView() {
        super.initView();
        // For the one username compared here, the storage line is set to GONE rather than hidden,
        // so it takes no space and cannot be tapped.
        if ("saminghomecloud_test".equals(PreferencesUtils.getString(getActivity(), "username"))) {
            mTextStorage.setVisibility(View.GONE);
        }
        // getActivity returns null while the fragment is detached; registration is then skipped
        // and no connection callbacks reach this fragment.
        if (getActivity() != null) {
            MyApplication myApplication = (MyApplication) getActivity().getApplication();
            myApplication.setSetSharedFragmentIsConnection(this);
        }
    }

    /**
     * One handler serves all nine click targets and branches on the view id.
     */
    @OnClick({R.id.shared_photo_linear, R.id.shared_documents_linear, R.id.shared_music_linear, R.id.shared_other_linear,
            R.id.shared_video_linear, R.id.shared_storage_tv, R.id.shared_customize_enter_linear, R.id.shared_character_linear, R.id.shared_landscape_linear})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shared_photo_linear:
                // 相册
                Intent intentPhoto = new Intent(getActivity(), PhotoHomeActivity.class);
                // Each category screen gets the extra "id" set to "shared"; the customize screen
                // gets "type" instead.
                intentPhoto.putExtra("id", "shared");
                startActivity(intentPhoto);
                break;
            case R.id.shared_documents_linear:
                // 文档
                Intent intentDocuments = new Intent(getActivity(), DocumentsHomeActivity.class);
                intentDocuments.putExtra("id", "shared");
                startActivity(intentDocuments);
                break;
            case R.id.shared_music_linear:
                // 音乐
                Intent intentMusic = new Intent(getActivity(), MusicHomeActivity.class);
                intentMusic.putExtra("id", "shared");
                startActivity(intentMusic);
                break;
            case R.id.shared_other_linear:
                // 其他
                Intent intentOther = new Intent(getActivity(), OtherHomeActivity.class);
                intentOther.putExtra("id", "shared");
                startActivity(intentOther);
                break;
            case R.id.shared_video_linear:
                // 视频
                Intent intentVideo = new Intent(getActivity(), VideoHomeActivity.class);
                intentVideo.putExtra("id", "shared");
                startActivity(intentVideo);
                break;
            case R.id.shared_storage_tv:
                // Compares against the exact not-connected literal that checkConn writes, so a
                // change to that text must be made in both places; while storage figures are
                // shown, the tap does nothing.
                if (mTextStorage.getText().equals("！设备未连接")) {
                    startActivity(new Intent(getActivity(), NoConnectActivity.class));
                }
                break;
            case R.id.shared_customize_enter_linear:
                // 定制
                Intent intentLinear = new Intent(getActivity(), CustomizeActivity.class);
                intentLinear.putExtra("type", "shared");
                startActivity(intentLinear);
                break;
            case R.id.shared_character_linear:
                // The character and landscape entries open the same details screen and differ only
                // in "dirName"; both pass the repository id stored under "sharedId".
                Intent intentCharacter = new Intent(getActivity(), CustomizeDetailsActivity.class);
                intentCharacter.putExtra("dirName", "人物");
                intentCharacter.putExtra("repoId", PreferencesUtils.getString(getActivity(), "sharedId"));
                startActivity(intentCharacter);
                break;
            case R.id.shared_landscape_linear:
                Intent intentLandscape = new Intent(getActivity(), CustomizeDetailsActivity.class);
                intentLandscape.putExtra("dirName", "美景");
                intentLandscape.putExtra("repoId", PreferencesUtils.getString(getActivity(), "sharedId"));
                startActivity(intentLandscape);
                break;
        }
    }

    /**
     * Called through the application callback; it only re-evaluates the connection.
     */
    @Override
    public void isConnection() {
        checkConn();
    }

    private void checkConn() {
        // The outer catch swallows failures while deciding, for example when there is no activity;
        // nothing is posted then, and the storage text keeps its previous value.
        try {
            // Posting to the main looper lets this run from any thread while setText still
            // executes on the UI thread.
            final Handler handlerConn = new Handler(getActivity().getMainLooper());
            // Counts as connected if the Wi-Fi name contains "homecloud-" or the cache holds
            // "isConnect" = "yes". The Wi-Fi test short-circuits, so the cache is read only when
            // it fails; for example, a network named "homecloud-12" passes regardless of the
            // cache.
            if (WifiUtils.getWifiName(getActivity()).contains("homecloud-") ||
                    ACache.get(getActivity()).getAsString("isConnect").equals("yes")) {
                handlerConn.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Both usage values must be cached; if either is missing, the line
                            // reads as not connected even though the connection test passed.
                            if (ACache.get(getActivity()).getAsString("useDir") == null || ACache.get(getActivity()).getAsString("allDir") == null) {
                                mTextStorage.setText("！设备未连接");
                            } else {
                                String useDir = ACache.get(getActivity()).getAsString("useDir");
                                String allDir = ACache.get(getActivity()).getAsString("allDir");
                                // Example: useDir "1.2G" and allDir "32G" give "已使用:1.2G/总容量:32G",
                                // meaning used versus total.
                                mTextStorage.setText("已使用:" + useDir + "/总容量:" + allDir);
                            }
                        } catch (Exception e) {
                            // Any failure inside the update, such as the activity being gone by
                            // the time the runnable runs, falls back to the not-connected text.
                            e.printStackTrace();
                            mTextStorage.setText("！设备未连接");
                        }
                    }
                });
            } else {
                handlerConn.post(new Runnable() {
                    @Override
                    public void run() {
                        mTextStorage.setText("！设备未连接");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
