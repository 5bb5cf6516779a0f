/*
 * A RelativeLayout giving press feedback that tolerates dragging: a press shrinks and fades it,
 * moving keeps that look, release animates it back, and any other action restores it at once.
 * Three 100 ms animator sets on alpha, scaleX and scaleY back this: zoomSet to 0.6 and 0.95,
 * resetSet from those values back to 1, and normSet holding 1. Each method cancels whichever other
 * sets are running before starting its own.
 */
package com.brirevan.alarmclock.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.brirevan.log.LogUtil;

public class AppLinearLayoutForSlide extends RelativeLayout {
    private AnimatorSet resetSet;
    private AnimatorSet zoomSet;
    private AnimatorSet normSet;
    private ObjectAnimator verticalAnimator;
    private ObjectAnimator horizontalAnimator;

    public AppLinearLayoutForSlide(Context context) {
        this(context, null);
    }

    public AppLinearLayoutForSlide(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppLinearLayoutForSlide(Context context, AttributeSet attrs, int defStyleAttr) {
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

        /********************** 添加正常情况的动画*****************************************/
        ObjectAnimator tab_buttonAnimator_Alpha_norm = ObjectAnimator.ofFloat(this, "alpha", 1f, 1f);
        ObjectAnimator tab_buttonAnimator_X_norm = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1f);
        ObjectAnimator tab_buttonAnimator_Y_norm = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1f);
        // Start and end are both 1, so normSet sets full alpha and scale at its start and holds
        // them, rather than fading up like resetSet.
        normSet = new AnimatorSet();
        normSet.setDuration(100);
        normSet.setInterpolator(new AccelerateDecelerateInterpolator());
        normSet.playTogether(tab_buttonAnimator_Alpha_norm, tab_buttonAnimator_X_norm, tab_buttonAnimator_Y_norm);
    }


    public void zoomAnim() {
        if (resetSet != null && resetSet.isRunning()) resetSet.cancel();
        if (zoomSet != null && !zoomSet.isRunning()) {
            zoomSet.start();
        }
    }


    public void resetAnim() {
        if (zoomSet != null && zoomSet.isRunning()) {
            zoomSet.cancel();
        }
        if (resetSet != null && !resetSet.isRunning()) {
            resetSet.start();
        }
    }


    /**
     * Cancels both other sets so neither can overwrite the values normSet sets.
     */
    public void normalAnim() {
        if (zoomSet != null && zoomSet.isRunning()) {
            zoomSet.cancel();
        }
        if (resetSet != null && resetSet.isRunning()) {
            resetSet.cancel();
        }
        if (normSet != null && !normSet.isRunning()) {
            normSet.start();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.i("Clock_Anim", "action=" + event.getAction());
        // getAction() keeps pointer-index bits, so a second finger's ACTION_POINTER_DOWN (for
        // example 0x105) matches no case and goes to default.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                zoomAnim();
                break;
            case MotionEvent.ACTION_UP:
                resetAnim();
                break;
            // Moves keep the pressed look while the finger slides.
            case MotionEvent.ACTION_MOVE:
                break;
            // ACTION_CANCEL lands here, so a cancelled press snaps back to full size instead of
            // animating.
            default:
                normalAnim();
                break;
        }

        // The superclass result is returned, so the feedback never consumes the event.
        return super.onTouchEvent(event);
    }


}
