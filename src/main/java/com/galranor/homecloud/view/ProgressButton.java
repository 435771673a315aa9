/*
 * Swaps the button's text for a turning arc while busy. startAnim saves and clears the text and
 * starts an endless 0 to 360 animator; each update stores the angle and redraws. While the
 * animator exists, onDraw draws a 270 degree arc at that angle in the current text colour.
 * stopAnim cancels the animator and puts the text back. mAnimator doubles as the busy flag, so
 * repeating either call does nothing.
 */
package com.galranor.homecloud.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * 登录按钮: shows its word ("登录" unless the layout gives one); while a login runs (startAnim to
 * stopAnim) the word gives way to a turning arc.
 */
public class ProgressButton extends AppCompatButton {
    /**
     * Lets the constructor tell whether the layout set android:textColor itself.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private ValueAnimator mAnimator;
    private CharSequence mText;
    private float mAngle;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These defaults fill in only what the layout left out. A null attrs, from the code-only
        // constructor, always gets white text.
        if (TextUtils.isEmpty(getText())) {
            setText("登录");
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
            setTextColor(Color.WHITE);
        }
        mArcPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 3dp wide, for example 9px at density 3.
        mArcPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * 设置背景色: a rounded background in this colour, darker while pressed and paler while
     * disabled.
     */
    public void setBgColor(int color) {
        StateListDrawable background = new StateListDrawable();
        // Each channel is scaled by 4/5 with integer division, so (200, 100, 50) becomes (160, 80,
        // 40). Color.rgb makes the pressed colour fully opaque.
        int darker = Color.rgb(Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5);
        background.addState(new int[]{android.R.attr.state_pressed}, roundRect(darker));
        // The disabled colour keeps the same RGB with alpha forced to 0x80, about half
        // transparent.
        background.addState(new int[]{-android.R.attr.state_enabled}, roundRect((color & 0x00FFFFFF) | 0x80000000));
        // The empty state set matches every state, so it has to be added last; StateListDrawable
        // uses the first state that matches.
        background.addState(new int[]{}, roundRect(color));
        setBackground(background);
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        return drawable;
    }

    public void startAnim() {
        if (mAnimator != null) {
            return;
        }
        // The text is saved so stopAnim can restore it, and cleared so only the arc shows.
        mText = getText();
        setText("");
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopAnim() {
        if (mAnimator == null) {
            return;
        }
        mAnimator.cancel();
        mAnimator = null;
        setText(mText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimator != null) {
            // The arc's radius is a quarter of the shorter side, for example 40px on a 300 x 160
            // button, and the arc is centred.
            float radius = Math.min(getWidth(), getHeight()) / 4f;
            mArcRect.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
            mArcPaint.setColor(getCurrentTextColor());
            canvas.drawArc(mArcRect, mAngle, 270, false, mArcPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator from redrawing a detached view. mAnimator is left set, so a
        // later stopAnim still restores the text.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
