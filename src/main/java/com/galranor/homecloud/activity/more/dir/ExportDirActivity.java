/*
 * Lets the user pick one or both of two data directories for export, shows the size of the
 * selection, and hands the choice to ExportDirSecondActivity. onCreate binds the views and builds
 * the title bar, which creates a hidden confirm action. It then parses the "dirData" JSON extra
 * into sizes and installs checkbox listeners that show or hide that action and update the size
 * text. Confirming forwards the selection state, the sizes and the raw JSON to the next screen. A
 * RESULT_OK from that screen closes this one with RESULT_OK too.
 */
package com.galranor.homecloud.activity.more.dir;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galranor.homecloud.R;
import com.galranor.homecloud.activity.base.BaseActivity;
import com.galranor.homecloud.bean.CheckDiskInfoBean;
import com.galranor.homecloud.data.ACache;
import com.galranor.homecloud.utils.FileUtil;
import com.galranor.homecloud.utils.PreferencesUtils;
import com.galranor.homecloud.utils.StatusBarUtils;
import com.galranor.homecloud.view.TitleBar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 导出目录
 */
public class ExportDirActivity extends BaseActivity {
    @BindView(R.id.ordinary_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.export_dir_free_space)
    TextView export_dir_free_space;
    @BindView(R.id.tv_export_dir_simi)
    TextView tv_export_dir_simi;
    @BindView(R.id.tv_export_dir_gongxiang)
    TextView tv_export_dir_gongxiang;
    @BindView(R.id.rb_export_dir_simi)
    CheckBox rb_export_dir_simi;
    @BindView(R.id.rb_export_dir_gongxiang)
    CheckBox rb_export_dir_gongxiang;
    private Intent intent;
    /**
     * Raw JSON string taken from the launching intent; setDirData parses it, and the confirm
     * action forwards it unchanged.
     */
    private String dirData;
    private String intentDirData;
    //SD卡的容量
    private String allDir;
    /**
     * Numeric part of the cached allDir string, filled in setDirData.
     */
    private double allDirDouble;
    //私有目录容量
    private String priDir;
    /**
     * Size of the directory behind rb_export_dir_simi in GB, rounded to two decimals; the Bytes
     * field below holds the same size in bytes and drives the size text.
     */
    private double usepriDirLengthDoubleGB;
    private double usepriDirLengthDoubleBytes;
    //共享目录容量
    private String shareDir;
    /**
     * Same pair as above for the directory behind rb_export_dir_gongxiang.
     */
    private double userealShareDirDoubleGB;
    private double userealShareDirDoubleBytes;
    //目前已使用的容量
    private double nowUseDie;
    /**
     * Text form of nowUseDie; it is forwarded only when the rb_export_dir_simi box alone is
     * checked.
     */
    private String nowUseDieString;
    //右上角的确定按钮
    private TextView tvIsCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_dir);
        // Binding must follow setContentView so the ids resolve, and must precede initTitleBar,
        // which uses mTitleBar.
        ButterKnife.bind(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_background);
        initTitleBar();
        initView();
        // initData comes last because the checkbox listeners it installs show and hide tvIsCheck,
        // which only exists after initTitleBar.
        initData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setImmersive(isImmersive);
        mTitleBar.setTitle("导出至磁盘设备");
        mTitleBar.setTitleColor(0xffffffff);
        mTitleBar.setBackground(getResources().getDrawable(R.drawable.titlebar_bg));
        //设置左（返回）
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        //设置右（白色确定字样）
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
                // freeSpace and each checkOutDir below hold the same text: the selection size last
                // written by the checkbox listeners.
                String freeSpace = export_dir_free_space.getText().toString();
                // The three branches map the checked combination to state "pri", "share" or
                // "pri+share". With neither box checked nothing is sent, and the action is hidden
                // in that case anyway.
                if (rb_export_dir_simi.isChecked() && !rb_export_dir_gongxiang.isChecked()) {
                    String checkOutDir = export_dir_free_space.getText().toString();
                    // The shown size is both saved to preferences under "checkOutDir" and passed
                    // as an extra.
                    PreferencesUtils.putString(getApplicationContext(), "checkOutDir", checkOutDir);
                    Intent intent = new Intent(ExportDirActivity.this, ExportDirSecondActivity.class);
                    intent.putExtra("state", "pri");
                    intent.putExtra("dirPri", priDir + "");
                    intent.putExtra("dirData", dirData);
                    intent.putExtra("surplusDir", freeSpace);
                    intent.putExtra("nowUseDieString", nowUseDieString);
                    intent.putExtra("checkOutDir", checkOutDir);
                    // Request code 0 is the value onActivityResult matches.
                    startActivityForResult(intent, 0);
                } else if (!rb_export_dir_simi.isChecked() && rb_export_dir_gongxiang.isChecked()) {
                    String checkOutDir = export_dir_free_space.getText().toString();
                    PreferencesUtils.putString(getApplicationContext(), "checkOutDir", checkOutDir);
                    Intent intent = new Intent(ExportDirActivity.this, ExportDirSecondActivity.class);
                    intent.putExtra("state", "share");
                    intent.putExtra("dirShare", shareDir + "");
                    intent.putExtra("dirData", dirData);
                    intent.putExtra("surplusDir", freeSpace);
                    intent.putExtra("checkOutDir", checkOutDir);
                    startActivityForResult(intent, 0);
                } else if (rb_export_dir_simi.isChecked() && rb_export_dir_gongxiang.isChecked()) {
                    String checkOutDir = export_dir_free_space.getText().toString();
                    PreferencesUtils.putString(getApplicationContext(), "checkOutDir", checkOutDir);
                    Intent intent = new Intent(ExportDirActivity.this, ExportDirSecondActivity.class);
                    intent.putExtra("state", "pri+share");
                    intent.putExtra("dirPri", priDir + "");
                    intent.putExtra("dirShare", shareDir + "");
                    intent.putExtra("dirData", dirData);
                    intent.putExtra("surplusDir", freeSpace);
                    intent.putExtra("checkOutDir", checkOutDir);
                    startActivityForResult(intent, 0);
                }
            }
        });
        // Stays hidden until a checkbox listener finds at least one box checked.
        tvIsCheck.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        setDirData();
        initClick();
    }

    private void initClick() {
        // Both listeners ignore isChecked and read both boxes' current state, so whichever box
        // changes, the same table decides. One box checked shows that box's size, both show the
        // sum, and neither hides confirm and clears the text. For example, 1.5 GB and 512 MB give
        // 1610612736 + 536870912 = 2147483648 bytes, cast to long and passed to
        // FileUtil.getFileSize.
        rb_export_dir_simi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (rb_export_dir_simi.isChecked() && !rb_export_dir_gongxiang.isChecked()) {
                    tvIsCheck.setVisibility(View.VISIBLE);
                    export_dir_free_space.setText(FileUtil.getFileSize((long) usepriDirLengthDoubleBytes));
                } else if (!rb_export_dir_simi.isChecked() && !rb_export_dir_gongxiang.isChecked()) {
                    tvIsCheck.setVisibility(View.GONE);
                    export_dir_free_space.setText("");
                } else if (rb_export_dir_simi.isChecked() && rb_export_dir_gongxiang.isChecked()) {
                    tvIsCheck.setVisibility(View.VISIBLE);
                    export_dir_free_space.setText(FileUtil.getFileSize((long) (usepriDirLengthDoubleBytes + userealShareDirDoubleBytes)));
                } else if (!rb_export_dir_simi.isChecked() && rb_export_dir_gongxiang.isChecked()) {
                    tvIsCheck.setVisibility(View.VISIBLE);
                    export_dir_free_space.setText(FileUtil.getFileSize((long) userealShareDirDoubleBytes));
                }
            }
        });
        // Mirrors the listener above with the branches in another order; the two must stay
        // consistent when the selection logic changes.
        rb_export_dir_gongxiang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!rb_export_dir_simi.isChecked() && rb_export_dir_gongxiang.isChecked()) {
                    tvIsCheck.setVisibility(View.VISIBLE);
                    export_dir_free_space.setText(FileUtil.getFileSize((long) userealShareDirDoubleBytes));
                } else if (!rb_export_dir_simi.isChecked() && !rb_export_dir_gongxiang.isChecked()) {
                    tvIsCheck.setVisibility(View.GONE);
                    export_dir_free_space.setText("");
                } else if (rb_export_dir_simi.isChecked() && rb_export_dir_gongxiang.isChecked()) {
                    tvIsCheck.setVisibility(View.VISIBLE);
                    export_dir_free_space.setText(FileUtil.getFileSize((long) (usepriDirLengthDoubleBytes + userealShareDirDoubleBytes)));
                } else if (rb_export_dir_simi.isChecked() && !rb_export_dir_gongxiang.isChecked()) {
                    tvIsCheck.setVisibility(View.VISIBLE);
                    export_dir_free_space.setText(FileUtil.getFileSize((long) usepriDirLengthDoubleBytes));
                }
            }
        });
    }

    private void setDirData() {
        //取出缓存的数据 再取出数值的进行计算
        allDir = ACache.get(getApplicationContext()).getAsString("allDir");
        allDirDouble = Double.valueOf(allDir.substring(0, allDir.length() - 1));
        intent = getIntent();
        dirData = intent.getStringExtra("dirData");
        // The JSON is parsed once here; later steps read only the derived strings and numbers.
        CheckDiskInfoBean checkDiskInfoBean = new Gson().fromJson(dirData, new TypeToken<CheckDiskInfoBean>() {
        }.getType());
        // Entry 0 of the data-lib list backs rb_export_dir_simi and entry 1 backs
        // rb_export_dir_gongxiang, so the list needs at least two entries.
        priDir = checkDiskInfoBean.getDataLibInfo().get(0).getSize_formatted();
        tv_export_dir_simi.setText(priDir);
        int priDirLenght = priDir.length();
        // The unit is chosen by substring test in GB, MB, KB, byte order. A string that matches
        // none leaves both numbers unchanged (0 on the first call). Two-letter units are cut
        // together with the character before them, three characters in all: "1.50 GB" gives
        // "1.50", which is 1.5 GB and 1.5 × 1024³ = 1610612736 bytes.
        if (priDir.contains("GB") || priDir.contains("gb")) {
            usepriDirLengthDoubleGB = getTwoDecimal(Double.valueOf(priDir.substring(0, priDirLenght - 3).trim()));
            usepriDirLengthDoubleBytes = Double.parseDouble(priDir.substring(0, priDir.length() - 3)) * 1024 * 1024 * 1024;
        } else if (priDir.contains("MB") || priDir.contains("mb")) {
            // Example: "512 MB" gives 512 / 1024 = 0.5 GB and 512 × 1024 × 1024 = 536870912 bytes.
            usepriDirLengthDoubleGB = getTwoDecimal(Double.valueOf(priDir.substring(0, priDirLenght - 3).trim()) / 1024);
            usepriDirLengthDoubleBytes = Double.parseDouble(priDir.substring(0, priDir.length() - 3)) * 1024 * 1024;
        } else if (priDir.contains("KB") || priDir.contains("kb")) {
            usepriDirLengthDoubleGB = getTwoDecimal(Double.valueOf(priDir.substring(0, priDirLenght - 3).trim()) / 1024 / 1024);
            usepriDirLengthDoubleBytes = Double.parseDouble(priDir.substring(0, priDir.length() - 3)) * 1024;
        } else if (priDir.contains("byte") || priDir.contains("BYTE")) {
            // The byte branch cuts six characters, so "100 bytes" becomes "100".
            usepriDirLengthDoubleGB = getTwoDecimal(Double.valueOf(priDir.substring(0, priDirLenght - 6).trim()) / 1024 / 1024 / 1024);
            usepriDirLengthDoubleBytes = Double.parseDouble(priDir.substring(0, priDir.length() - 6));
        }

        // The second entry is parsed with exactly the same unit rules as the first.
        shareDir = checkDiskInfoBean.getDataLibInfo().get(1).getSize_formatted();
        tv_export_dir_gongxiang.setText(shareDir);
        int shareDirLenght = shareDir.length();
        if (shareDir.contains("GB") || shareDir.contains("gb")) {
            userealShareDirDoubleGB = getTwoDecimal(Double.valueOf(shareDir.substring(0, shareDirLenght - 3).trim()));
            userealShareDirDoubleBytes = Double.parseDouble(shareDir.substring(0, shareDir.length() - 3)) * 1024 * 1024 * 1024;
        } else if (shareDir.contains("MB") || shareDir.contains("mb")) {
            userealShareDirDoubleGB = getTwoDecimal(Double.valueOf(shareDir.substring(0, shareDirLenght - 3).trim()) / 1024);
            userealShareDirDoubleBytes = Double.parseDouble(shareDir.substring(0, shareDir.length() - 3)) * 1024 * 1024;
        } else if (shareDir.contains("KB") || shareDir.contains("kb")) {
            userealShareDirDoubleGB = getTwoDecimal(Double.valueOf(shareDir.substring(0, shareDirLenght - 3).trim()) / 1024 / 1024);
            userealShareDirDoubleBytes = Double.parseDouble(shareDir.substring(0, shareDir.length() - 3)) * 1024;
        } else if (shareDir.contains("byte") || shareDir.contains("BYTE")) {
            userealShareDirDoubleGB = getTwoDecimal(Double.valueOf(shareDir.substring(0, shareDirLenght - 6).trim()) / 1024 / 1024 / 1024);
            userealShareDirDoubleBytes = Double.parseDouble(shareDir.substring(0, shareDir.length() - 6));
        }
        // Adds the two already-rounded GB values, so 1.5 + 0.5 gives nowUseDieString "2.0".
        nowUseDie = usepriDirLengthDoubleGB + userealShareDirDoubleGB;
        nowUseDieString = String.valueOf(nowUseDie);
    }

    //保留两位小数点
    private double getTwoDecimal(double v) {
        // Locale.US forces '.' as the separator, so Double.valueOf can parse the text whatever the
        // device locale. DecimalFormat rounds half-even by default, and "#.00" omits a leading
        // zero: 0.125 becomes ".12", then 0.12.
        return Double.valueOf(new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format(v));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the confirm action's request (code 0) returning RESULT_OK closes this screen and
        // passes RESULT_OK to its own caller. A cancel leaves it open for another choice.
        if (resultCode == RESULT_OK && requestCode == 0) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
