/*
 * List in which a row can be dragged sideways and reported for removal. A down event picks the row
 * under the finger, if it may slide. The list intercepts once the move is mainly horizontal and
 * past the touch slop, and the row then follows the finger. On release past a third of the row
 * width, the row is moved fully aside and its position is passed to the listener. Anything less
 * puts it back.
 */
package com.brirevan.alarmclock.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可侧滑删除的列表：把一行横向滑出一段距离后通知删除。带 "headerView" 标签的头部不滑动，对话框显示时也不滑动。
 */
public class SlideItemListView extends ListView {

    public interface RemoveListener {
        /**
         * @param position the row's list position, header included
         */
        void removeItem(int position);
    }

    /**
     * Rows whose view tag equals this string never slide.
     */
    private static final String HEADER_VIEW = "headerView";

    private final int touchSlop;
    private RemoveListener removeListener;
    private Dialog showingDialog;
    private float downX;
    private float downY;
    /**
     * Position and view of the row picked on the last down event. Both stay empty when that row
     * may not slide.
     */
    private int slidePosition = INVALID_POSITION;
    private View slideView;
    /**
     * True from the moment a horizontal drag is recognised until the gesture ends.
     */
    private boolean sliding;

    public SlideItemListView(Context context) {
        this(context, null);
    }

    public SlideItemListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SlideItemListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setShowingDialog(Dialog dialog) {
        this.showingDialog = dialog;
    }

    /** Puts a slid row back in place. */
    public void resetView() {
        if (slideView != null) {
            slideView.setTranslationX(0);
            slideView = null;
        }
        slidePosition = INVALID_POSITION;
        sliding = false;
    }

    private boolean canSlide(int position, View view) {
        // A row may slide only if it is not tagged as a header, lies between the header and footer
        // rows, and no dialog set through setShowingDialog is showing.
        return view != null && !HEADER_VIEW.equals(view.getTag())
                && position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount()
                && (showingDialog == null || !showingDialog.isShowing());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new gesture first puts back a row left moved out after an earlier removal.
            resetView();
            downX = ev.getX();
            downY = ev.getY();
            int position = pointToPosition((int) downX, (int) downY);
            // getChildAt counts only visible children, so the list position is offset by the first
            // visible position.
            View view = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            if (canSlide(position, view)) {
                slidePosition = position;
                slideView = view;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSlide(ev)) {
            // Once a slide has started, the list takes the remaining events from the row's
            // children.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startsSlide(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // A slide starts only when the horizontal move beats both the touch slop and the vertical
        // move. Once started, it stays on for the rest of the gesture.
        if (!sliding && slideView != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            sliding = true;
            // Clears the pressed state so the row does not show as pressed or get clicked at
            // release.
            setPressed(false);
            slideView.setPressed(false);
        }
        return sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (startsSlide(ev)) {
                    // The row's offset tracks the finger's distance from where the gesture began.
                    slideView.setTranslationX(ev.getX() - downX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    float dx = ev.getX() - downX;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(dx) > slideView.getWidth() / 3f && removeListener != null) {
                        // The row is left moved fully aside in the swipe direction. The listener
                        // gets the list position, header rows included.
                        slideView.setTranslationX(dx > 0 ? slideView.getWidth() : -slideView.getWidth());
                        removeListener.removeItem(slidePosition);
                    } else {
                        resetView();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void layoutChildren() {
        // Rows are recycled when the list changes, so a row slid out is put back first.
        if (!sliding) {
            // While a slide is in progress the moved row is kept, so the drag is not undone
            // mid-gesture.
            resetView();
        }
        super.layoutChildren();
    }
}
