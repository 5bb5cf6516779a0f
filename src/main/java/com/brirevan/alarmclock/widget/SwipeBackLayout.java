/*
 * Frame layout that lets the user drag its content view to the right to leave. A rightward move
 * past the touch slop that beats the vertical move is intercepted, and the content then follows
 * the finger. On release, the content animates off past a third of the width, or back to 0
 * otherwise. onSlideExit or onSlideBack is called when that animation ends. Nothing happens until
 * setContentView has been called.
 */
package com.brirevan.alarmclock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 右滑退出：内容跟随右滑，超过宽度的三分之一时滑出并通知 onSlideExit，否则回弹并通知 onSlideBack
 */
public class SwipeBackLayout extends FrameLayout {

    public interface ISlideStateListener {
        void onSlideExit();

        void onSlideBack();
    }

    /**
     * Length of the slide-out and slide-back animations, in milliseconds.
     */
    private static final long ANIM_DURATION = 200;

    private final int touchSlop;
    private View contentView;
    private ISlideStateListener slideStateListener;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setSlideStateListener(ISlideStateListener slideStateListener) {
        this.slideStateListener = slideStateListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each gesture starts undecided, so a new down cancels any earlier drag state.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only a rightward move counts, so a leftward or mostly vertical move stays with
                // the children.
                if (contentView != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            // Without a content view, touches get the frame's default handling.
            return super.onTouchEvent(ev);
        }
        // Clamped at 0, so moving left of the start point holds the content at its original place.
        float dx = Math.max(0, ev.getX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down, when no child took it, keeps the rest of the gesture coming
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dx > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    contentView.setTranslationX(dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Example: a 360 px wide layout exits past 120 px. A CANCEL always slides
                    // back.
                    boolean exit = ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f;
                    // The listener is looked up when the animation ends, so a listener set or
                    // cleared during the animation is the one used.
                    contentView.animate().translationX(exit ? getWidth() : 0).setDuration(ANIM_DURATION)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    if (slideStateListener == null) {
                                        return;
                                    }
                                    if (exit) {
                                        slideStateListener.onSlideExit();
                                    } else {
                                        slideStateListener.onSlideBack();
                                    }
                                }
                            }).start();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
