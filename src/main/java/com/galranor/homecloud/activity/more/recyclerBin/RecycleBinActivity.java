/*
 * Shows a menu screen with a back button and two rows, one opening RecycleBinPrivateActivity and
 * the other RecycleBinSharedActivity. After setContentView, ButterKnife binds the title bar and
 * rows and routes row clicks to onClick, which chooses the activity by the clicked view's id.
 */
package com.galranor.homecloud.activity.more.recyclerBin;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.view.TitleBar;

public class RecycleBinActivity extends BaseActivity {
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.recycler_bin_private_linear)
    LinearLayout mLinearPrivate;
    @BindView(R.id.recycler_bin_shared_linear)
    LinearLayout mLinearShared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle_bin);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        // Binding must come after setContentView and before initTitleBar, which dereferences
        // mTitleBar.
        ButterKnife.bind(this);
        initTitleBar();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("回收站");
        mTitleBar.setTitleColor(Color.WHITE);
        mTitleBar.setBackgroundResource(R.drawable.titlebar_bg);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.recycler_bin_private_linear, R.id.recycler_bin_shared_linear})
    public void onClick(View view) {
        // Only the two bound row ids are routed here; any other id matches no case and nothing
        // happens.
        switch (view.getId()) {
            case R.id.recycler_bin_private_linear:
                Intent intent1 = new Intent(this,RecycleBinPrivateActivity.class);
                startActivity(intent1);
                break;
            case R.id.recycler_bin_shared_linear:
                Intent intent2 = new Intent(this,RecycleBinSharedActivity.class);
                startActivity(intent2);
                break;
        }
    }
}
