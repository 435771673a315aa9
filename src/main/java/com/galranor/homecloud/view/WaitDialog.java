/*
 * Builds a title-less dialog whose content is made in code: a rounded, translucent black panel
 * holding an indeterminate ProgressBar above a white caption. setWaitText changes the caption at
 * any time after construction.
 */
package com.galranor.homecloud.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待对话框: a spinner over a line of text, e.g. "正在加载...", shown while a request runs.
 * A tap outside does not close it; the back key does unless setCancelable(false).
 */
public class WaitDialog extends Dialog {
    private TextView mWaitText;

    public WaitDialog(Context context, int themeResId) {
        super(context, themeResId);
        // This has to come before setContentView, because a window feature cannot be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // dp values are converted with a truncating cast, so 20dp is 60px at density 3.
        int padding = (int) (20 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth((int) (120 * density));
        GradientDrawable background = new GradientDrawable();
        // An alpha of 0xCC makes the black about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        layout.addView(new ProgressBar(context));
        mWaitText = new TextView(context);
        mWaitText.setTextColor(Color.WHITE);
        mWaitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Half the panel's padding separates the caption from the spinner.
        mWaitText.setPadding(0, padding / 2, 0, 0);
        layout.addView(mWaitText);

        setContentView(layout);
        setCanceledOnTouchOutside(false);
    }

    public void setWaitText(String text) {
        mWaitText.setText(text);
    }
}
