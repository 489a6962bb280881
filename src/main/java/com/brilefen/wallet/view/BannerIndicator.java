/*
 * Draws a centred row of pill-shaped dots; setCount and setCurrentItem change the state and
 * invalidate, and onMeasure and onDraw compute sizes from it.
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
 * A centred row of dots, one per banner; the current one is drawn as a wider, solid pill.
 */
public class BannerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * 6dp converted with the screen density, used as the dot height and the normal dot width.
     */
    private final float dotSize;
    private final float spacing;
    private int count;
    private int currentItem;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = 6 * density;
        spacing = 6 * density;
    }

    /**
     * Back to no dots and the first item.
     */
    public void init() {
        count = 0;
        currentItem = 0;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        // Keeps the current item inside the new range: count 2 with item 4 gives 1, and count 0
        // gives 0.
        currentItem = Math.min(currentItem, Math.max(0, count - 1));
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reserves a double width for every dot, more than the drawn row needs. With density 2
        // (dot and spacing 12px) and 3 dots this is 3·24 + 2·12 = 96px before padding.
        int width = (int) (count * dotSize * 2 + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) dotSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // the current dot is twice as wide as the others
        float total = (count + 1) * dotSize + Math.max(0, count - 1) * spacing;
        // For the same 3 dots the drawn row is 4·12 + 2·12 = 72px, so in a 96px view it starts at
        // (96 − 72) / 2 = 12.
        float x = (getWidth() - total) / 2;
        float top = (getHeight() - dotSize) / 2;
        for (int i = 0; i < count; i++) {
            float width = i == currentItem ? dotSize * 2 : dotSize;
            // Dots other than the current one are semi-transparent white.
            paint.setColor(i == currentItem ? Color.WHITE : 0x80FFFFFF);
            rect.set(x, top, x + width, top + dotSize);
            // A corner radius of half the dot height gives round ends.
            canvas.drawRoundRect(rect, dotSize / 2, dotSize / 2, paint);
            x += width + spacing;
        }
    }
}
