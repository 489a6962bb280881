/*
 * Clips the normal image drawing to a circle centred in the view, then strokes an optional ring;
 * the setters store the border settings and invalidate, and onDraw derives every radius from the
 * current size.
 */
package com.brilefen.wallet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView cut to a circle, with an optional ring around it. Without border overlay the
 * picture shrinks inside the ring; with it the ring is drawn over the picture's edge.
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private int borderWidth;
    private boolean borderOverlay;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        invalidate();
    }

    public void setBorderOverlay(boolean borderOverlay) {
        this.borderOverlay = borderOverlay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle fits the smaller padded side but stays centred on the whole view.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Example: 100x100 with no padding and a 4px border gives radius 50 and an image radius of
        // 46 without overlay, 50 with it.
        float imageRadius = borderOverlay ? radius : radius - borderWidth;
        clipPath.reset();
        // Clamped at 0 so a border wider than the radius yields an empty clip rather than a
        // negative circle.
        clipPath.addCircle(cx, cy, Math.max(0, imageRadius), Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restored before the ring so the stroke is not clipped away.
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so drawing at radius − width/2 keeps the ring
            // inside the radius: 48 in the example, covering 46 to 50.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
