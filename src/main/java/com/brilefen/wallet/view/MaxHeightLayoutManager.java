package com.brilefen.wallet.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

/**
 * A vertical LinearLayoutManager whose RecyclerView wraps its items but grows no taller than the
 * maximum height; beyond it the list scrolls. A height of 0 or less means no limit.
 */
public class MaxHeightLayoutManager extends LinearLayoutManager {

    private int maxHeight;

    public MaxHeightLayoutManager(Context context) {
        super(context);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
        if (maxHeight > 0) {
            int size = View.MeasureSpec.getSize(hSpec);
            int limit = View.MeasureSpec.getMode(hSpec) == View.MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
            hSpec = View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST);
        }
        super.setMeasuredDimension(childrenBounds, wSpec, hSpec);
    }
}
