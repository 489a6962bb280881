package com.brilefen.wallet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A TextView that spreads every wrapped line but the last across the full width, so long
 * addresses and hashes form an even block. setCopyText also shows a copy mark at the right; a
 * tap on it goes to the copy button listener with this view.
 */
public class JustifyTextView extends AppCompatTextView {

    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF iconRect = new RectF();
    private final float density;
    private boolean copyVisible;
    private OnClickListener copyButtonClickListener;

    public JustifyTextView(Context context) {
        this(context, null);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeWidth(1.5F * density);
    }

    /**
     * Shows the text with the copy mark; room for the mark is taken from the right padding once.
     */
    public void setCopyText(String text) {
        if (!copyVisible) {
            copyVisible = true;
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + (int) (24 * density), getPaddingBottom());
        }
        setText(text);
    }

    public void setCopyButtonClickListener(OnClickListener listener) {
        this.copyButtonClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (copyVisible && copyButtonClickListener != null && event.getX() >= getWidth() - getPaddingRight()) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                copyButtonClickListener.onClick(this);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        CharSequence text = getText();
        float left = getPaddingLeft();
        float width = getWidth() - left - getPaddingRight();
        int lines = layout.getLineCount();
        for (int i = 0; i < lines; i++) {
            String line = text.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
            float baseline = getPaddingTop() + layout.getLineBaseline(i);
            if (i == lines - 1 || line.endsWith("\n") || line.length() < 2) {
                canvas.drawText(line.replace("\n", ""), left, baseline, paint);
                continue;
            }
            // the spare width is shared out between the characters
            float gap = (width - paint.measureText(line)) / (line.length() - 1);
            float x = left;
            for (int c = 0; c < line.length(); c++) {
                String ch = String.valueOf(line.charAt(c));
                canvas.drawText(ch, x, baseline, paint);
                x += paint.measureText(ch) + gap;
            }
        }
        if (copyVisible) {
            // two overlapping sheets, centred on the last line
            float size = 10 * density;
            float cx = getWidth() - getPaddingRight() + 12 * density;
            float cy = getPaddingTop() + (layout.getLineTop(lines - 1) + layout.getLineBottom(lines - 1)) / 2f;
            iconPaint.setColor(getCurrentTextColor());
            iconRect.set(cx - size / 2, cy - size / 2, cx + size / 2 - 3 * density, cy + size / 2 - 3 * density);
            canvas.drawRect(iconRect, iconPaint);
            iconRect.offset(3 * density, 3 * density);
            canvas.drawRect(iconRect, iconPaint);
        }
    }
}
