/*
 * Measures and lays out children in rows, using the same wrapping rule in both passes so the
 * measured height matches where onLayout places them. setData turns tags into styled TextViews
 * using the colour and background set beforehand, and each view reports its tag to whatever
 * listener is set when it is tapped.
 */
package com.brilefen.wallet.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Lays its children out left to right and wraps to a new row when a row is full. setData adds
 * one text view per tag; a tap on it hands the tag to the TagListener.
 */
public class FlowLayout extends ViewGroup {

    /**
     * 8dp in pixels, used between children, between rows and in the tag padding.
     */
    private final int spacing;
    /**
     * Background and colour are read only when setData creates views, so changing them later does
     * not restyle existing tags; 0 means no background.
     */
    private int textBackgroundId;
    private int textColor = Color.parseColor("#333333");
    private TagListener tagListener;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setTagListener(TagListener tagListener) {
        this.tagListener = tagListener;
    }

    public void setTextBackgroundId(int textBackgroundId) {
        this.textBackgroundId = textBackgroundId;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Adds a view for each tag after the ones already shown; callers clear with removeAllViews.
     */
    public void setData(List<? extends Tag> tags) {
        for (Tag tag : tags) {
            TextView text = new TextView(getContext());
            text.setText(tag.getText());
            text.setTextColor(textColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            if (textBackgroundId != 0) {
                text.setBackgroundResource(textBackgroundId);
            }
            // Horizontal padding is 1.5 times the spacing and vertical padding half of it: at
            // density 2, 24px and 8px.
            text.setPadding(spacing + spacing / 2, spacing / 2, spacing + spacing / 2, spacing / 2);
            // The listener is read at click time, so it may be set after setData.
            text.setOnClickListener(v -> {
                if (tagListener != null) {
                    tagListener.onTagClick(tag);
                }
            });
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit everything fits in one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test keeps a child wider than the row on a row of its own instead of
            // wrapping before it and leaving an empty row. Example with 100px available, spacing 8
            // and three 40px children: x goes 0, 48, 96, and the third would reach 136 > 100, so
            // it starts a new row.
            if (x > 0 && x + w > available) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += w + spacing;
            // x carries a trailing spacing after each child, so it is taken off when recording the
            // widest row.
            usedWidth = Math.max(usedWidth, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        // Height is the finished rows plus the last row's height; with no visible children only
        // the padding remains.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // available is measured from the left edge here, since x starts at the left padding; in
        // onMeasure x starts at 0 and available excludes both paddings, so both passes wrap at the
        // same child.
        int available = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space in either pass.
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + w > available) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    public interface TagListener {
        void onTagClick(Tag tag);
    }

    /**
     * A label with an id, both fixed at construction.
     */
    public static class Tag {
        private final int id;
        private final String text;

        public Tag(int id, String text) {
            this.id = id;
            this.text = text;
        }

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * A tag that carries the object it stands for.
     */
    public static class ObjectTag<T> extends Tag {
        /**
         * Null until setData is called.
         */
        private T data;

        public ObjectTag(int id, String text) {
            super(id, text);
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }
    }
}
