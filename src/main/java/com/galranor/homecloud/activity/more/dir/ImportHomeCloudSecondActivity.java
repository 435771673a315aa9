/*
 * Second import step: shows the remaining space passed from the first screen and lets the user
 * pick the private or shared target with a radio group. Picking a target sets stateCode and
 * reveals the confirm action. Confirming sends an asynchronous GET to "/control" on the stored
 * server, with the credentials, mount point, command "10" and stateCode as headers. On success it
 * saves a summary under "importDirName", shows a toast and returns RESULT_OK; on failure it shows
 * the response and stays open.
 */
package com.galranor.homecloud.activity.more.dir;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.utils.okhttp3.OkHttpManger;
import com.galranor.homecloud.utils.okhttp3.response.RawResponseHandler;
import com.galranor.homecloud.view.TitleBar;

public class ImportHomeCloudSecondActivity extends BaseActivity {


	@BindView(R.id.ordinary_titlebar)
	TitleBar mTitleBar;
	@BindView(R.id.import_dir_free_space)
	TextView import_dir_free_space;
	@BindView(R.id.rg_radiogroup)
	RadioGroup rg_radiogroup;
	@BindView(R.id.rb_simi)
	RadioButton rb_simi;
	@BindView(R.id.rb_gongxiang)
	RadioButton rb_gongxiang;


	private Intent intent;
	private TextView tvIsCheck;
	private String remainDir;
	private String Mount_posion;//挂载点
	private String dirData;//每个盘的更新的所有信息

	/**
	 * Set only by the radio listener, to 1 or 2; sent as the share_or_person header and used to
	 * choose the summary label.
	 */
	private int stateCode;//1:私密，2：共享，0：其他
	/**
	 * Label chosen from stateCode in setBackstageHandle for the saved summary.
	 */
	String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_home_cloud_secondctivity);
		ButterKnife.bind(this);

		StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
		initTitleBar();
		initView();
		initData();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setImmersive(isImmersive);
		mTitleBar.setTitle("导入至家庭云");
		mTitleBar.setTitleColor(Color.WHITE);
		mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
		mTitleBar.setLeftImageResource(R.drawable.ic_back);
		mTitleBar.setActionTextColor(Color.WHITE);
		mTitleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvIsCheck = (TextView) mTitleBar.addAction(new TitleBar.TextAction("确定") {
			@Override
			public void performAction(View view) {
				String username = PreferencesUtils.getString(getApplicationContext(), "username");
				String password = PreferencesUtils.getString(getApplicationContext(), "password");
				String serverIp = PreferencesUtils.getString(getApplicationContext(), "serverIp");
				// Swaps the port in the stored address, so a serverIp ending in ":8000" ends in
				// ":8080". replace changes every "8000" in the string.
				String daemonUrl = serverIp.replace("8000", "8080");
				OkHttpManger okHttpManger = new OkHttpManger();

				// All parameters go in headers. enqueue returns at once, so the screen stays open
				// until one of the callbacks runs.
				okHttpManger.get()
						.addHeader("username", username + "@vendor.example")
						.addHeader("passwd", password)
						.addHeader("mount_posion", Mount_posion)
						.addHeader("command", "10")
						.addHeader("share_or_person", stateCode + "")
						.url(daemonUrl + "/control")
						.enqueue(new RawResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String response) {
								Log.i("response", response);
								Intent intent = new Intent();
								setBackstageHandle();
							}

							@Override
							public void onFailure(int statusCode, String response) {
								Log.i("response", response);
								Toast.makeText(ImportHomeCloudSecondActivity.this, "导入失败" + response, Toast.LENGTH_SHORT).show();
							}
						});
			}

			// Builds the summary from Mount_posion and the label and stores it, then finishes with
			// RESULT_OK, which also closes ImportHomeCloudActivity.
			private void setBackstageHandle() {
				if (stateCode == 1) {
					name = "私密";
				} else if (stateCode == 2) {
					name = "共享";
				} else if (stateCode == 3) {
					name = "私密和共享";
				}
				PreferencesUtils.putString(getApplicationContext(), "importDirName", "从" + Mount_posion + "导入出至" + name);
				Toast.makeText(getApplicationContext(), "导入中", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}
		});
		// Stays hidden until a radio button is checked.
		tvIsCheck.setVisibility(View.GONE);
	}

	@Override
	protected void initView() {
		super.initView();
		intent = getIntent();
		Mount_posion = intent.getStringExtra("Mount_posion");

		dirData = intent.getStringExtra("dirData");
		remainDir = intent.getStringExtra("remainDir");
		import_dir_free_space.setText(remainDir);
		rg_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A checked id other than the two buttons leaves stateCode and the action as they
				// are.
				switch (checkedId) {
					case R.id.rb_simi:
						tvIsCheck.setVisibility(View.VISIBLE);
						stateCode = 1;
						break;
					case R.id.rb_gongxiang:
						tvIsCheck.setVisibility(View.VISIBLE);
						stateCode = 2;
						break;
				}
			}
		});
	}
}
