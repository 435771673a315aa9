/*
 * Lets the user pick one disk from the JSON in the "dirData" extra and shows how much home-cloud
 * space is left, then hands the choice to ImportHomeCloudSecondActivity. onCreate binds the views
 * and builds the title bar with a hidden confirm action. initData then runs gettIntent, which
 * works out the remaining GB from the cached total and the two used sizes, and initRecycle, which
 * fills the list. Tapping a row makes it the only checked entry in mIntegerMap, records
 * tempPosition and reveals the confirm action. Confirming starts the second screen, and a
 * RESULT_OK from it closes this screen with RESULT_OK as well.
 */
package com.galranor.homecloud.activity.more.dir;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.adapter.DirImportAdapter;
import com.galranor.homecloud.bean.CheckDiskInfoBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.view.TitleBar;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ImportHomeCloudActivity extends BaseActivity {


	@BindView(R.id.ordinary_titlebar)
	TitleBar mTitleBar;
	@BindView(R.id.import_home_cloud_free_space)
	TextView import_home_cloud_free_space;

	private Intent intent;

	/**
	 * Index of the row last tapped; the confirm action uses it to read that disk's mount point. It
	 * stays 0 until a tap, but the action is hidden until then.
	 */
	private int tempPosition;

	/**
	 * View of the confirm action: hidden in initTitleBar and made visible only by the row click
	 * listener, so confirming follows a selection.
	 */
	private TextView tvIsCheck;
	/**
	 * Total capacity string from ACache; its last character is a unit letter, e.g. "2T".
	 */
	private String allDir;
	/**
	 * Free space such as "1947.0GB", passed to the second screen and saved in preferences.
	 */
	private String remainDir;
	private DirImportAdapter adapter;
	@BindView(R.id.rv_import_dir)
	RecyclerView mRecyclerView;


	private CheckDiskInfoBean checkDiskInfoBean;
	/**
	 * Checked state per list index, handed to DirImportAdapter together with the disk list.
	 */
	private Map<Integer, Boolean> mIntegerMap = new HashMap<>();

	/**
	 * Total capacity in GB, after a T value has been multiplied by 1024.
	 */
	private double allDirDouble;
	private double nowUseDie;//现在容量

	private double usepriDirLengthDoubleGB;//现在私密中使用的GB数
	private double userealShareDirDoubleGB;//现在共享中使用的GB数


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_home_cloud);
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
		// Reads the mount point from checkDiskInfoBean's list after the /dev/sda1 filter, which is
		// the same list the adapter shows. Request code 0 is the one onActivityResult checks.
		tvIsCheck = (TextView) mTitleBar.addAction(new TitleBar.TextAction("确定") {
			@Override
			public void performAction(View view) {
				String Mount_posion = checkDiskInfoBean.getDiskInfo().get(tempPosition).getMount_posion();
				intent = getIntent();
				String dirData = intent.getStringExtra("dirData");
				Intent importHomeCloudSecondActivity = new Intent(ImportHomeCloudActivity.this, ImportHomeCloudSecondActivity.class);
				importHomeCloudSecondActivity.putExtra("remainDir", remainDir);

				importHomeCloudSecondActivity.putExtra("dirData", dirData);
				importHomeCloudSecondActivity.putExtra("Mount_posion", Mount_posion);
				startActivityForResult(importHomeCloudSecondActivity,0);
			}
		});
		// Stays hidden until a row is tapped in initRecycle's listener.
		tvIsCheck.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// gettIntent runs first and parses checkDiskInfoBean itself; initRecycle then parses the
		// JSON again and replaces that instance.
		gettIntent();
		initRecycle();
	}

	/**
	 * Parses "dirData" into checkDiskInfoBean, seeds the check map, drops entries whose dev_name
	 * is "/dev/sda1" and binds what is left to a vertical RecyclerView.
	 */
	private void initRecycle() {
		Gson gson = new Gson();
		Map<String, Object> mapObject = new HashMap<>();
		intent = getIntent();
		checkDiskInfoBean = gson.fromJson(intent.getStringExtra("dirData"), new TypeToken<CheckDiskInfoBean>() {
		}.getType());

		Type type = new TypeToken<List<CheckDiskInfoBean.DiskInfoBean>>() {}.getType();
		List<CheckDiskInfoBean.DiskInfoBean> diskInfos = gson.fromJson(gson.toJson(checkDiskInfoBean.getDiskInfo()),type);
		// Every index starts unchecked; the map is filled from the full list, before the /dev/sda1
		// entry is removed below.
		for (int i = 0; i <checkDiskInfoBean.getDiskInfo().size() ; i++) {
			mIntegerMap.put(i,false);
		}

		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		for (int i = 0; i < checkDiskInfoBean.getDiskInfo().size(); i++) {
			// Removal is in place, so the adapter rows and the later tempPosition lookup both use
			// the shortened list.
			if(checkDiskInfoBean.getDiskInfo().get(i).getDev_name().equals("/dev/sda1")){
				checkDiskInfoBean.getDiskInfo().remove(i);
			}
		}
		adapter = new DirImportAdapter(this, checkDiskInfoBean.getDiskInfo(), mIntegerMap);
		mRecyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new DirImportAdapter.OnItemClickListener() {
			@Override
			public void onClick(View view, int position, boolean isChecked) {
				//同一时间只有一个按钮处于选中状态
				for (int i = 0; i < mIntegerMap.size(); i++) {
					// Clears every index the map holds before checking the tapped one.
					// notifyDataSetChanged then redraws all rows so the old selection disappears,
					// and tempPosition feeds the confirm action.
					mIntegerMap.put(i, false);
				}
				mIntegerMap.put(position, true);

				adapter.notifyDataSetChanged();
				tvIsCheck.setVisibility(View.VISIBLE);
				tempPosition = position;
			}

			@Override
			public void onItemCheckedChanged(int position, boolean isChecked) {

			}
		});
	}

	/**
	 * Remaining GB = total from the "allDir" cache entry minus the sizes of getDataLibInfo()
	 * entries 0 and 1. Example: "2T" gives 2048, and "100.5 GB" plus "512 MB" gives 100.5 + 0.5,
	 * so remainDir is "1947.0GB". It is shown on screen and stored under "remainDir".
	 */
	private void gettIntent() {
		allDir = ACache.get(getApplicationContext()).getAsString("allDir");
		// Drops only the final character before parsing; "2T" becomes 2.0. Any unit other than T
		// is taken as GB as it stands.
		allDirDouble = Double.valueOf(allDir.substring(0, allDir.length() - 1));
		if (allDir.contains("T")) {
			allDirDouble = allDirDouble * 1024;
		}
		intent = getIntent();
		String dirData = intent.getStringExtra("dirData");
		Gson gson = new Gson();

		checkDiskInfoBean = gson.fromJson(dirData, new TypeToken<CheckDiskInfoBean>() {
		}.getType());
		String priDirLengthGB = checkDiskInfoBean.getDataLibInfo().get(0).getSize_formatted();
		int length = priDirLengthGB.length();

		// The GB, MB and KB branches cut three characters, which expects one separator before a
		// two-letter unit ("100.5 GB" becomes "100.5"). The byte branch cuts six ("512 bytes"
		// becomes "512"). If no unit matches, the field keeps its earlier value, 0 on first use.
		if (priDirLengthGB.contains("GB") || priDirLengthGB.contains("gb")) {
			length = length - 3;
			usepriDirLengthDoubleGB = Double.valueOf(priDirLengthGB.substring(0, length).trim());
			usepriDirLengthDoubleGB =getTwoDecimal(usepriDirLengthDoubleGB);

		} else if (priDirLengthGB.contains("MB") || priDirLengthGB.contains("mb")) {
			length = length - 3;
			// MB to GB: 512 / 1024 = 0.5.
			usepriDirLengthDoubleGB = Double.valueOf(priDirLengthGB.substring(0, length).trim()) / 1024;
			usepriDirLengthDoubleGB =getTwoDecimal(usepriDirLengthDoubleGB);
		} else if (priDirLengthGB.contains("KB") || priDirLengthGB.contains("kb")) {
			length = length - 3;
			usepriDirLengthDoubleGB = Double.valueOf(priDirLengthGB.substring(0, length).trim()) / 1024 / 1024;
			usepriDirLengthDoubleGB =getTwoDecimal(usepriDirLengthDoubleGB);
		} else if (priDirLengthGB.contains("byte") || priDirLengthGB.contains("BYTE")) {
			length = length - 6;
			// Bytes to GB through three divisions by 1024.
			usepriDirLengthDoubleGB = Double.valueOf(priDirLengthGB.substring(0, length).trim()) / 1024 / 1024 / 1024;
			usepriDirLengthDoubleGB =getTwoDecimal(usepriDirLengthDoubleGB);
		}

		// Entry 1 is parsed the same way as entry 0, into the second used-size field.
		String realSharelDirLengthGB = checkDiskInfoBean.getDataLibInfo().get(1).getSize_formatted();


		int length1 = realSharelDirLengthGB.length();
		if (realSharelDirLengthGB.contains("GB") || realSharelDirLengthGB.contains("gb")) {
			length1 = length1 - 3;
			userealShareDirDoubleGB = Double.valueOf(realSharelDirLengthGB.substring(0, length1).trim());
			userealShareDirDoubleGB =getTwoDecimal(userealShareDirDoubleGB);
		} else if (realSharelDirLengthGB.contains("MB") || realSharelDirLengthGB.contains("mb")) {
			length1 = length1 - 3;
			userealShareDirDoubleGB = Double.valueOf(realSharelDirLengthGB.substring(0, length1).trim()) / 1024;
			userealShareDirDoubleGB =getTwoDecimal(userealShareDirDoubleGB);
		} else if (realSharelDirLengthGB.contains("KB") || realSharelDirLengthGB.contains("kb")) {
			length1 = length1 - 3;
			userealShareDirDoubleGB = Double.valueOf(realSharelDirLengthGB.substring(0, length1).trim()) / 1024 / 1024;
			userealShareDirDoubleGB =getTwoDecimal(userealShareDirDoubleGB);
		} else if (realSharelDirLengthGB.contains("byte") || realSharelDirLengthGB.contains("BYTE")) {
			length1 = length1 - 6;
			userealShareDirDoubleGB = Double.valueOf(realSharelDirLengthGB.substring(0, length1).trim()) / 1024 / 1024 / 1024;
			userealShareDirDoubleGB =getTwoDecimal(userealShareDirDoubleGB);
		}
		nowUseDie =usepriDirLengthDoubleGB+userealShareDirDoubleGB;
		// The difference is rounded again because subtracting two-decimal doubles can leave long
		// fractions.
		remainDir = getTwoDecimal(allDirDouble - nowUseDie) + "GB";
		import_home_cloud_free_space.setText(remainDir);
		PreferencesUtils.putString(getApplicationContext(),"remainDir",remainDir);
	}

	//保留2位小数位
	private double getTwoDecimal(double sum) {

		// US symbols keep the decimal point a dot, so Double.valueOf can parse it in any device
		// locale. Example: 0.48828125 formats as ".49" and parses back as 0.49.
		DecimalFormat df   = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		return Double.valueOf(df.format(sum));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one used by the confirm action. The second screen returns
		// RESULT_OK only after its import request succeeds, and this screen then passes RESULT_OK
		// up and closes.
		if(resultCode == RESULT_OK && requestCode == 0){
			setResult(RESULT_OK);
			finish();

		}


	}
}
