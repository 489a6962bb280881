/*
 * Pages a ViewPager forward on a timer, using a Runnable that reposts itself on the view's own
 * message queue. setAutoScroll records the wish and starts or stops the timer. Touch handling and
 * window attach and detach stop the timer, and restart it only if the flag is still set, so the
 * flag survives these pauses.
 */
package com.brilefen.wallet.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that can turn to the next page by itself every few seconds. Auto scrolling pauses
 * while the user touches the pager and while it is off the window.
 */
public class ScrollGallery extends ViewPager {

    private static final long INTERVAL = 3000;

    private boolean autoScroll;
    /**
     * Reschedules itself at the end of each run, so one post keeps the pager turning until
     * removeCallbacks stops it.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // With no adapter or only one page, it skips the turn but still reschedules.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public ScrollGallery(Context context) {
        super(context);
    }

    public ScrollGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        // Removing first keeps only one post pending, so repeated calls do not speed up paging.
        removeCallbacks(nextPage);
        if (autoScroll) {
            postDelayed(nextPage, INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A press always halts paging; the release restarts a full interval only when auto scroll
        // is on.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(nextPage);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && autoScroll) {
            removeCallbacks(nextPage);
            postDelayed(nextPage, INTERVAL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer that onDetachedFromWindow removed, if auto scroll is still set.
        setAutoScroll(autoScroll);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
