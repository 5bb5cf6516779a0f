/*
 * A RelativeLayout that gives touch feedback by shrinking and fading itself while pressed, and
 * never shows a selected state. Two prebuilt 100 ms animator sets change alpha, scaleX and scaleY
 * together: zoomSet goes to 0.6 and 0.95 on press, and resetSet goes back to 1 on release or
 * cancel. Each start cancels the other set first so the two never drive the same properties at
 * once.
 */
package com.brirevan.alarmclock.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

public class AppLinearLayout extends RelativeLayout {
    private AnimatorSet resetSet;
    private AnimatorSet zoomSet;
    private ObjectAnimator verticalAnimator;
    private ObjectAnimator horizontalAnimator;

    public AppLinearLayout(Context context) {
        this(context, null);
    }

    public AppLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimation();
    }

    private void initAnimation() {
        /********************** 添加按下缩小动画*****************************************/
        ObjectAnimator tab_buttonAnimator_Alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.6f);
        ObjectAnimator tab_buttonAnimator_X = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.95f);
        ObjectAnimator tab_buttonAnimator_Y = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.95f);
        zoomSet = new AnimatorSet();
        zoomSet.setDuration(100);
        zoomSet.setInterpolator(new AccelerateDecelerateInterpolator());
        zoomSet.playTogether(tab_buttonAnimator_Alpha, tab_buttonAnimator_X, tab_buttonAnimator_Y);

        /********************** 添加复位动画*****************************************/
        ObjectAnimator tab_buttonAnimator_Alpha_Reset = ObjectAnimator.ofFloat(this, "alpha", 0.6f, 1f);
        ObjectAnimator tab_buttonAnimator_X_Reset = ObjectAnimator.ofFloat(this, "scaleX", 0.95f, 1f);
        ObjectAnimator tab_buttonAnimator_Y_Reset = ObjectAnimator.ofFloat(this, "scaleY", 0.95f, 1f);
        resetSet = new AnimatorSet();
        resetSet.setDuration(100);
        resetSet.setInterpolator(new AccelerateDecelerateInterpolator());
        resetSet.playTogether(tab_buttonAnimator_Alpha_Reset, tab_buttonAnimator_X_Reset, tab_buttonAnimator_Y_Reset);

    }


    public void zoomAnim() {
        // Both sets have fixed start values, so a press or release in mid-animation first jumps to
        // 1, or to 0.6 and 0.95, before animating.
        if (resetSet.isRunning()) resetSet.cancel();
        if (!zoomSet.isRunning()) {
            zoomSet.start();
        }
    }


    public void resetAnim() {
        if (zoomSet.isRunning()) {
            zoomSet.cancel();
        }
        // Skipping start while running stops a repeated up or cancel from restarting the fade.
        if (!resetSet.isRunning()) resetSet.start();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                zoomAnim();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetAnim();
                break;
        }

        // Returns the superclass result, so the animation never consumes touches and clicks are
        // still handled.
        return super.onTouchEvent(event);
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        // Always passes false, so children are never put into the selected state through this
        // layout.
        super.dispatchSetSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        // Any requested selection is replaced with false.
        super.setSelected(false);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Calling super directly clears selection when focus is gained, with the same effect as
        // the overridden setSelected.
        if(gainFocus){
            //去掉选中状态的背景
            super.setSelected(false);
        }
    }
}
