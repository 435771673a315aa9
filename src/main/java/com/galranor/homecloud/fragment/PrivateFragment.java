/*
 * Shows the private-space entry screen: a title bar, a storage line, and rows that open browsers
 * for the private collection. onCreateView binds the views, styles the title bar, and registers
 * this fragment with MyApplication as the receiver of its connection callback. That callback,
 * isConnection, runs checkConn. checkConn posts to the main thread either the used and total
 * capacity read from ACache or a not-connected message. Taps on the rows start activities with an
 * extra of "private" or with the stored privateId. A tap on the storage line opens
 * NoConnectActivity only while the not-connected message is showing.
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
 * Implementing the application's interface lets the instance registered in initView be called back
 * through isConnection.
 */
public class PrivateFragment extends BaseFragment implements MyApplication.SetPrivateFragmentIsConnection {

    /**
     * ButterKnife.bind fills these fields in onCreateView, and they stay null until then.
     * mTextStorage also serves as a connection flag through the text it shows.
     */
    @BindView(R.id.ordinary_titlebar) TitleBar mTitleBar;
    @BindView(R.id.private_storage_tv) TextView mTextStorage;

    @BindView(R.id.private_photo_linear) LinearLayout mLinearPhoto;
    @BindView(R.id.private_documents_linear) LinearLayout mLinearDocuments;
    @BindView(R.id.private_music_linear) LinearLayout mLinearMusic;
    @BindView(R.id.private_other_linear) LinearLayout mLinearOther;
    @BindView(R.id.private_video_linear) LinearLayout mLinearVideo;
    @BindView(R.id.private_customize_enter_linear) LinearLayout mLinearCustomizeEnter;
    @BindView(R.id.private_character_linear) LinearLayout mLinearCharacter;
    @BindView(R.id.private_landscape_linear) LinearLayout mLinearLandscape;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_private, null);
        // Binding has to come before initTitleBar and initView, because both of them use the bound
        // fields.
        ButterKnife.bind(this, view);
        initTitleBar();
        initView();
        return view;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitle("私密");
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
    }

    @Override
    protected void initView() {
        super.initView();
        // getActivity returns null when the fragment is not attached; the guard then skips both
        // the registration and the demo-account check.
        if (getActivity()!=null){
            ((MyApplication)getActivity().getApplication()).setSetPrivateFragmentIsConnection(PrivateFragment.this);
            ACache.get(getActivity());
            // For the demo_account user the storage line is hidden. checkConn still sets its text,
            // but the line stays invisible.
            if ("demo_account".equals(PreferencesUtils.getString(getActivity(), "username"))){
            	mTextStorage.setVisibility(View.GONE);
            }
        }

    }

    /**
     * A single handler serves all nine listed views: the binding routes each tap through a
     * debouncing listener, and the switch picks the action by view id.
     */
    @OnClick({R.id.private_storage_tv,R.id.private_photo_linear,R.id.private_documents_linear,R.id.private_music_linear,R.id.private_other_linear,
            R.id.private_video_linear,R.id.private_customize_enter_linear,R.id.private_character_linear,R.id.private_landscape_linear})
    public void onClick(View view){
        Intent intent;
        switch (view.getId()){
            case R.id.private_storage_tv:
                // A tap opens NoConnectActivity only when the displayed text equals the exact
                // not-connected message set by checkConn; while the capacity line is shown,
                // nothing happens.
                if (mTextStorage.getText().equals("！设备未连接")){
                    startActivity(new Intent(getActivity(), NoConnectActivity.class));
                }
                break;
            case R.id.private_photo_linear:
                // Each of the five category screens gets the extra id set to "private". The
                // customize screen below gets the same value under the key type instead.
                intent = new Intent(getActivity(), PhotoHomeActivity.class);
                intent.putExtra("id", "private");
                startActivity(intent);
                break;
            case R.id.private_documents_linear:
                intent = new Intent(getActivity(), DocumentsHomeActivity.class);
                intent.putExtra("id", "private");
                startActivity(intent);
                break;
            case R.id.private_music_linear:
                intent = new Intent(getActivity(), MusicHomeActivity.class);
                intent.putExtra("id", "private");
                startActivity(intent);
                break;
            case R.id.private_other_linear:
                intent = new Intent(getActivity(), OtherHomeActivity.class);
                intent.putExtra("id", "private");
                startActivity(intent);
                break;
            case R.id.private_video_linear:
                intent = new Intent(getActivity(), VideoHomeActivity.class);
                intent.putExtra("id", "private");
                startActivity(intent);
                break;
            case R.id.private_customize_enter_linear:
                intent = new Intent(getActivity(), CustomizeActivity.class);
                intent.putExtra("type", "private");
                startActivity(intent);
                break;
            case R.id.private_character_linear:
                // Both shortcut rows open the same details screen and differ only in the fixed
                // dirName. repoId comes from the privateId preference and is passed on unchanged,
                // whatever PreferencesUtils returns.
                intent = new Intent(getActivity(), CustomizeDetailsActivity.class);
                intent.putExtra("dirName", "人物");
                intent.putExtra("repoId", PreferencesUtils.getString(getActivity(), "privateId"));
                startActivity(intent);
                break;
            case R.id.private_landscape_linear:
                intent = new Intent(getActivity(), CustomizeDetailsActivity.class);
                intent.putExtra("dirName", "美景");
                intent.putExtra("repoId", PreferencesUtils.getString(getActivity(), "privateId"));
                startActivity(intent);
                break;
        }
    }

    /**
     * Only delegates to checkConn. Because checkConn posts its view update to the main looper,
     * this callback may be invoked off the UI thread.
     */
    @Override
    public void isConnection() {
        checkConn();
    }


    //检测设备是否联网
    private void checkConn(){
        // The outer try catches any failure in the check itself, for example getActivity returning
        // null after detach; the storage text is then left as it was.
        try {
            // The handler is bound to the activity's main looper because mTextStorage may only be
            // changed on the UI thread.
            final Handler mainHandler = new Handler(getActivity().getMainLooper());
            // The device counts as connected if the Wi-Fi name contains homecloud- or the cached
            // isConnect value is yes. Evaluation short-circuits: on a Wi-Fi named homecloud-A1 the
            // cache is never read.
            if (WifiUtils.getWifiName(getActivity()).contains("homecloud-") || ACache.get(getActivity()).getAsString("isConnect").equals("yes")){
                mainHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            // Both useDir and allDir must be cached before capacity is shown; for
                            // example, useDir 2G and allDir 32G produce 已使用:2G/总容量:32G. If either
                            // value is missing, the line falls back to the not-connected message.
                            if (ACache.get(getActivity()).getAsString("useDir")!=null && ACache.get(getActivity()).getAsString("allDir")!=null){
                                String useDir = ACache.get(getActivity()).getAsString("useDir");
                                String allDir = ACache.get(getActivity()).getAsString("allDir");
                                mTextStorage.setText(("已使用"+":"+useDir+"/"+"总容量"+":"+allDir));
                            }else {
                                mTextStorage.setText("！设备未连接");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            mTextStorage.setText("！设备未连接");
                        }



                    }
                });
            }else {
                // The not-connected branch posts through the same handler, so both branches change
                // the view only on the main thread.
                mainHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        mTextStorage.setText("！设备未连接");
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
