/*
 * Maps between a float value and a thumb position on a horizontal line. setValue, setRange and
 * touches all pass the value through snap, which clamps it to min..max and can round it to
 * interval steps. fraction then turns the value into the 0 to 1 position that onDraw uses to place
 * the thumb and that the listener receives. Touches set the value straight from the finger's x and
 * report start, progress and stop to the listener.
 */
package com.brilefen.wallet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider over a float range. The line left of the thumb is drawn in the line colour.
 * The listener gets the value and its fraction of the range (0 to 1).
 */
public class SeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int lineColor = Color.parseColor("#03c774");
    private float min;
    private float max = 100;
    /**
     * Step size; 0 or less means no snapping.
     */
    private float interval;
    /**
     * Number of parts the line is divided into; 1 or less draws no tick marks.
     */
    private int tickCount = 1;
    private float value;
    private OnSeekChangeListener listener;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setLineColor(String color) {
        lineColor = Color.parseColor(color);
        invalidate();
    }

    /**
     * interval 0 lets the value move freely, otherwise it snaps to whole steps of interval from
     * min; tickCount above 1 marks the line off into that many equal parts.
     */
    public void setRange(float min, float max, float interval, int tickCount) {
        this.min = min;
        this.max = max;
        this.interval = interval;
        this.tickCount = tickCount;
        // Re-snaps the current value so it stays valid under the new range.
        setValue(value);
    }

    /**
     * Kept inside the range; the listener is not told.
     */
    public void setValue(float value) {
        this.value = snap(value);
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Clamps first, then rounds to the nearest step from min and clamps to max again, because
     * rounding up can overshoot: with min 0, max 100 and interval 40, v 100 gives round(2.5) = 3,
     * so 120, which is capped to 100.
     */
    private float snap(float v) {
        v = Math.max(min, Math.min(max, v));
        if (interval > 0) {
            v = Math.min(max, min + Math.round((v - min) / interval) * interval);
        }
        return v;
    }

    private float fraction() {
        // An empty or inverted range reports 0 instead of dividing by zero or by a negative span.
        return max > min ? (value - min) / (max - min) : 0;
    }

    private float thumbRadius() {
        return 9 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the thumb's diameter plus vertical padding; the width takes whatever the
        // parent offers.
        int height = (int) (thumbRadius() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = thumbRadius();
        // The line is inset by the thumb radius at both ends, so the thumb circle stays inside the
        // view at 0 and at 1.
        float left = getPaddingLeft() + radius;
        float right = getWidth() - getPaddingRight() - radius;
        float cy = getHeight() / 2f;
        float thumbX = left + (right - left) * fraction();
        paint.setStrokeWidth(2 * density);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawLine(left, cy, right, cy, paint);
        paint.setColor(lineColor);
        canvas.drawLine(left, cy, thumbX, cy, paint);
        for (int i = 1; i < tickCount; i++) {
            // Marks sit at i / tickCount along the line; tickCount 4 draws three marks, at a
            // quarter, a half and three quarters.
            float x = left + (right - left) * i / tickCount;
            canvas.drawLine(x, cy - radius / 2, x, cy + radius / 2, paint);
        }
        paint.setColor(Color.WHITE);
        // The circle is filled white first, then the same circle is stroked in the line colour to
        // form the ring.
        canvas.drawCircle(thumbX, cy, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        canvas.drawCircle(thumbX, cy, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float radius = thumbRadius();
        float left = getPaddingLeft() + radius;
        float right = getWidth() - getPaddingRight() - radius;
        // A touch left of the line gives a negative fraction and one right of it gives more than
        // 1; snap clamps the resulting value.
        float touched = right > left ? (event.getX() - left) / (right - left) : 0;
        value = snap(min + (max - min) * touched);
        invalidate();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag while the thumb moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(value, fraction());
                    listener.onProgressChanged(value, fraction());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onProgressChanged(value, fraction());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(value, fraction());
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnSeekChangeListener {
        void onStartTrackingTouch(float value, float fraction);

        void onProgressChanged(float value, float fraction);

        void onStopTrackingTouch(float value, float fraction);
    }
}
