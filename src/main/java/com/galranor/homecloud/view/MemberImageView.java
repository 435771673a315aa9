package com.galranor.homecloud.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 成员头像: a round avatar in the member grid, always as tall as it is wide, so every tile of the
 * grid (members and the add tile) has the same square size.
 */
public class MemberImageView extends CircleImageView {

    public MemberImageView(Context context) {
        super(context);
    }

    public MemberImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
