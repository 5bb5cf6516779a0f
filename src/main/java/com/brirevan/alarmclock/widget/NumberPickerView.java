/*
 * Vertical wheel picker that shows the previous, current and next value in three rows. Dragging a
 * row's height changes the value by one, wrapping between minValue and maxValue. The listener is
 * called only for drag changes, not for setValue. The setters keep the range no wider than the
 * labels and the value inside the range. Labels come from displayedValues[value - minValue], with
 * the number itself as the fallback.
 */
package com.brirevan.alarmclock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直滚轮：显示 displayed[value - min]，上下拖动改变取值（循环），只在用户拖动时通知监听
 */
public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * displayedValues[i] is the label for value minValue + i.
     */
    private String[] displayedValues;
    private int minValue;
    private int maxValue;
    private int value;
    private int textSizeNormal;
    private int textSizeSelected;
    private OnValueChangeListener listener;
    private float lastY;
    /**
     * Drag not yet turned into steps. It is positive downward and carries its leftover between
     * move events.
     */
    private float dragDistance;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSizeNormal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        // By default the selected row is twice the normal size: 18 sp becomes 36 sp.
        textSizeSelected = textSizeNormal * 2;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        clampRange();
        invalidate();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Call order matters. Example with 12 labels: setMaxValue(59) while min is 0 cuts max to
        // 11. A later setMinValue(1) leaves 1..11, not 1..12. These two setters do not redraw.
        clampRange();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        clampRange();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setValue(int value) {
        // The value is clamped, not wrapped, and the listener is not called.
        this.value = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setTextSizeNormal(int px) {
        textSizeNormal = px;
        invalidate();
    }

    public void setTextSizeSelected(int px) {
        textSizeSelected = px;
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /** A range wider than the labels is cut to them, and the value kept inside the range. */
    private void clampRange() {
        // Example: 12 labels, min 1, max 59 cuts max to 1 + 12 - 1 = 12.
        if (displayedValues != null && maxValue - minValue + 1 > displayedValues.length) {
            maxValue = minValue + displayedValues.length - 1;
        }
        // An inverted range collapses to the single value minValue.
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        value = Math.max(minValue, Math.min(maxValue, value));
    }

    private String label(int v) {
        int index = v - minValue;
        if (displayedValues == null || index < 0 || index >= displayedValues.length) {
            return String.valueOf(v);
        }
        return displayedValues[index];
    }

    private int wrap(int v) {
        int count = maxValue - minValue + 1;
        // The second modulo handles negatives. Example with min 1, max 12: v 13 gives 1, and v 0
        // gives 1 + ((-1 % 12) + 12) % 12 = 12.
        return minValue + ((v - minValue) % count + count) % count;
    }

    private float itemHeight() {
        // The view's height is split into three rows. Before layout the height is 0, so 1.5 times
        // the selected text size is used.
        return getHeight() > 0 ? getHeight() / 3f : textSizeSelected * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragDistance = 0;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragDistance += event.getY() - lastY;
                lastY = event.getY();
                float step = itemHeight();
                // Dragging down shows the previous value, dragging up the next one.
                while (Math.abs(dragDistance) >= step) {
                    int direction = dragDistance > 0 ? -1 : 1;
                    // Example: step 50 and a 120 px downward drag step back twice and keep 20 px
                    // for later moves.
                    dragDistance += direction * step;
                    int oldValue = value;
                    value = wrap(value + direction);
                    invalidate();
                    // When min equals max, wrap returns the same value, so no callback fires.
                    if (listener != null && oldValue != value) {
                        listener.onValueChange(this, oldValue, value);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Leftover drag is dropped, so the next gesture starts from zero.
                dragDistance = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float step = itemHeight();
        float centerY = getHeight() / 2f;
        for (int offset = -1; offset <= 1; offset++) {
            boolean selected = offset == 0;
            paint.setTextSize(selected ? textSizeSelected : textSizeNormal);
            paint.setColor(selected ? Color.WHITE : Color.GRAY);
            // Subtracting half of ascent plus descent centres the text vertically on the row's
            // midpoint.
            float baseline = centerY + offset * step - (paint.descent() + paint.ascent()) / 2;
            // The rows above and below also wrap. Example: at min, the top row shows the label of
            // max.
            canvas.drawText(label(wrap(value + offset)), centerX, baseline, paint);
        }
    }
}
