/*
 * Draws a row of equal bars, one for each Level constant, each in the current level's colour or a
 * shared grey. setLevel stores the level and asks for a redraw; onDraw then lays the bars across
 * the padded width and colours each one by comparing its index with the level's ordinal.
 */
package com.brilefen.wallet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A password strength meter of four bars. A level fills as many bars as its rank, in its own
 * colour; no level (null) leaves all four grey.
 */
public class PasswordLevelView extends View {

    /**
     * Declaration order is the rank: ordinal 0 fills one bar, and STRONG at ordinal 3 fills all
     * four.
     */
    public enum Level {
        DANGER(Color.parseColor("#f5222d")),
        LOW(Color.parseColor("#fa8c16")),
        MID(Color.parseColor("#fadb14")),
        STRONG(Color.parseColor("#03c774"));

        private final int color;

        Level(int color) {
            this.color = color;
        }
    }

    private static final int EMPTY_COLOR = Color.parseColor("#e5e5e5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Level level;

    public PasswordLevelView(Context context) {
        super(context);
    }

    public PasswordLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int bars = Level.values().length;
        float gap = 4 * getResources().getDisplayMetrics().density;
        // Bar width is what remains after the three gaps, split four ways; at 300 px wide, no
        // padding and density 2, (300 − 3 × 8) / 4 = 69 px.
        float width = (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (bars - 1)) / bars;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float x = getPaddingLeft();
        for (int i = 0; i < bars; i++) {
            // Bars up to and including the ordinal take the colour, so LOW (ordinal 1) colours
            // bars 0 and 1 and leaves 2 and 3 grey.
            paint.setColor(level != null && i <= level.ordinal() ? level.color : EMPTY_COLOR);
            canvas.drawRect(x, top, x + width, bottom, paint);
            x += width + gap;
        }
    }
}
