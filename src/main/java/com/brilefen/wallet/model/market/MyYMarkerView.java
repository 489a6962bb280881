/*
 * An MPAndroidChart marker that inflates the given layout and centers itself on the highlighted
 * point. The offset is minus half its width and half its height.
 */
package com.brilefen.wallet.model.market;

import android.annotation.SuppressLint;
import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

@SuppressLint("ViewConstructor")
public class MyYMarkerView extends MarkerView {
    public MyYMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Integer division. For example, 100x41 gives an offset of (-50, -20).
        return new MPPointF(-(getWidth() / 2), -getHeight() / 2);
    }
}
