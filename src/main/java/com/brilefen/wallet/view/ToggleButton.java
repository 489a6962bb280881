/*
 * Draws a rounded track with a white knob at one end and flips between the two ends on click. The
 * click listener set in the constructor toggles the state, redraws and calls the OnToggleChanged
 * listener, while setToggleOn only stores the state and redraws.
 */
package com.brilefen.wallet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap flips it and tells the listener; setToggleOn only sets the state.
 */
public class ToggleButton extends View {

    private static final int ON_COLOR = Color.parseColor("#03c774");
    private static final int OFF_COLOR = Color.parseColor("#dddddd");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean toggleOn;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the view's own click listener, so a later setOnClickListener call on this view
        // replaces the toggling.
        setOnClickListener(v -> {
            toggleOn = !toggleOn;
            invalidate();
            if (listener != null) {
                listener.onToggle(this, toggleOn);
            }
        });
    }

    public void setToggleOn(boolean toggleOn) {
        this.toggleOn = toggleOn;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 44 by 26 dp unless the parent's spec sets the size.
        setMeasuredDimension(resolveSize((int) (44 * density), widthMeasureSpec),
                resolveSize((int) (26 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the padded height gives the track fully round ends, and it is also the knob
        // centre's distance from each end.
        float radius = height / 2;
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getPaddingTop() + height);
        paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float cx = toggleOn ? rect.right - radius : rect.left + radius;
        // The knob is five sixths of the track radius, which leaves a coloured rim around it.
        canvas.drawCircle(cx, rect.centerY(), radius - radius / 6, paint);
    }

    public interface OnToggleChanged {
        void onToggle(View view, boolean on);
    }
}
