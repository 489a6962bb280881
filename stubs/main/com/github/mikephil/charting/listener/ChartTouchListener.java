// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting.listener.ChartTouchListener), which is not served here: only the gesture
// kinds the chart reports to its OnChartGestureListener.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {
    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
