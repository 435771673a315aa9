/*
 * Shrinks the TabLayout indicator by giving every tab view fixed margins, since the indicator
 * spans each tab's width. It works directly on the views inside TabLayout, so it must run after
 * the tabs have been added.
 */
package com.galranor.homecloud.utils;

import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * TabLayout 工具类
 */

public class TabUtils {

    /**
     * 缩短指示器：每个标签左右留出 leftDip、rightDip 的外边距，指示器随标签变窄；
     * topDip 是标签的上外边距，负值把标签文字上移，和指示器拉开距离
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip, int topDip) {
        // Child 0 of a TabLayout is the strip that holds one view per tab. The casts here and on
        // the LayoutParams depend on that layout.
        ViewGroup tabStrip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            // Padding is cleared so that only the margins decide how wide each tab view, and so
            // its indicator, is.
            tabView.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            params.leftMargin = dip(tabs, leftDip);
            params.rightMargin = dip(tabs, rightDip);
            params.topMargin = dip(tabs, topDip);
            tabView.setLayoutParams(params);
            tabView.invalidate();
        }
    }

    private static int dip(View view, int dip) {
        // Converts dip to pixels for this screen, and the cast drops the fraction: 10 dip at
        // density 1.5 gives 15 px, and 3 dip gives 4 px (4.5 truncated).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, view.getResources().getDisplayMetrics());
    }
}
