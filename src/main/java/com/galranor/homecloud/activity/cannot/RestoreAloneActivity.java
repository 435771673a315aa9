/*
 * Shows restore progress as a percentage in a text view and a progress bar. The first value comes
 * from the launching intent, and later values come from broadcasts with action
 * com.galranor.homecloud.DirAll. onCreate binds the views and sets up the title bar, then initView
 * shows the first value and registers the receiver, which onDestroy unregisters. A broadcast with
 * stateName "13" updates the display when its value is not negative, and one with "-1" opens
 * MainActivity and closes this screen. The back key is ignored, so the "-1" broadcast is the only
 * way out.
 */
package com.galranor.homecloud.activity.cannot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.MainActivity;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.view.TitleBar;

public class RestoreAloneActivity extends BaseActivity {

    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.progress_bar_restore)
    ProgressBar progress_bar_restore;
    @BindView(R.id.restore_process_textview)
    TextView restore_process_textview;

    /**
     * Last values read from a broadcast, overwritten by each one.
     */
    String operating_schedule, stateName, person;

    DirAllReceiver dirAllReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_alone);
        StatusBarUtils.setWindowStatusBarColor(this,R.color.title_background);
        // Binding must come before initTitleBar and initView, because both dereference the bound
        // views.
        ButterKnife.bind(this);
        initTitleBar();
        initView();
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("还原家庭云");
        mTitleBar.setTitleColor(0xffffffff);
        mTitleBar.setBackgroundResource(R.drawable.titlebar_bg);
        mTitleBar.setActionTextColor(0xffffffff);
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        String text = intent.getStringExtra("operating_schedule_send");

        // The extra must hold a decimal integer string; for example "40" shows "40%" and sets the
        // bar to 40.
        restore_process_textview.setText(intent.getStringExtra("operating_schedule_send")+"%");
        progress_bar_restore.setProgress(Integer.parseInt(intent.getStringExtra("operating_schedule_send")));

        // Registered here so that onDestroy has a receiver to unregister.
        regReceiver();
    }

    private void regReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galranor.homecloud.DirAll");
        dirAllReceiver = new DirAllReceiver();
        registerReceiver(dirAllReceiver, intentFilter);
    }

    @Override
    protected void initData() {
        super.initData();
    }



    //广播接收器
    private class DirAllReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            stateName = intent.getStringExtra("stateName");
            operating_schedule = intent.getStringExtra("operating_schedule");
            person = intent.getStringExtra("person");
            // Parsing happens before the state check, so every broadcast, including "-1", needs a
            // numeric operating_schedule.
            int operating_schedulePro = Integer.parseInt(operating_schedule);

            //状态码13，执行刷新界面进度
            if (stateName.equals("13")){
                // A negative value such as "-5" leaves the text and the bar unchanged.
                if (operating_schedulePro >= 0){
                    restore_process_textview.setText(operating_schedule+"%");
                    progress_bar_restore.setProgress(Integer.parseInt(operating_schedule));
                }


                //状态码-1，回到主界面
            }else if (stateName.equals("-1")){
                Intent in = new Intent(RestoreAloneActivity.this,MainActivity.class);
                startActivity(in);
                // finish removes this screen, so going back from MainActivity does not return to
                // it.
                finish();
            }


        }
    }
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made in initView.
        unregisterReceiver(dirAllReceiver);
    }
}
