/*
 * Lays its children in one horizontal row and reveals the trailing ones by scrolling the view's
 * own content with scrollTo. Measuring sizes the first child to the row and sums the widths of the
 * rest into menuWidth, which bounds every scroll. A horizontal drag is detected in
 * onInterceptTouchEvent or onTouchEvent and moves the scroll with the finger. On release a
 * Scroller animates to 0 or menuWidth, and computeScroll applies each frame.
 */
package com.brilefen.wallet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row whose first child fills the width and whose other children (the menu buttons) sit
 * beyond its right edge. Swiping left reveals the menu; on release the row snaps fully open or
 * closed. A recycled row comes back closed.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Animates the settle after release; its frames are pulled in computeScroll.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private boolean swipeEnable = true;
    /**
     * Total width of the menu children, set in onMeasure; scroll positions stay between 0 and this
     * value.
     */
    private int menuWidth;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Set once a move passes the slop horizontally; the intercept and touch paths share it, so
     * either one can start the drag.
     */
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * False closes the menu and ignores swipes.
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            scroller.abortAnimation();
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        if (content == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Measured once to learn its natural size, then again at exactly the resolved row size so
        // that it fills the row.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Menu children take their own width at the row's exact height.
            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children sit end to end from x 0, so the menus start at the row's right edge and stay
        // off screen until scrolled in.
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Counts as a swipe only past the touch slop and only when more horizontal than
                // vertical, so vertical list scrolling still goes to the parent.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the children and sends it to
        // onTouchEvent.
        return dragging;
    }

    /**
     * Clicks on the row still reach it while it is not being dragged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipeEnable) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(ev.getX() - downX);
                    if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                        // Clears the pressed state and any pending long press, so a drag does not
                        // also count as a tap.
                        setPressed(false);
                        cancelLongPress();
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (dragging) {
                        // Moving the finger left raises the scroll: scrollX 0, lastX 300 and x 280
                        // give 20, which is then clamped to the range 0 to menuWidth.
                        int target = (int) (getScrollX() + lastX - ev.getX());
                        scrollTo(Math.max(0, Math.min(menuWidth, target)), 0);
                        lastX = ev.getX();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        // more than half revealed opens the menu
                        smoothScrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0);
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Returning true while swiping is on keeps the rest of a gesture's events coming here,
        // even when the base class did not take the down.
        return super.onTouchEvent(ev) || swipeEnable;
    }

    private void smoothScrollTo(int x) {
        // Runs for 200 ms from the current scroll to x; computeScroll supplies the frames.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Applies each frame and requests another draw until the Scroller reports that it has
        // finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        scroller.abortAnimation();
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
