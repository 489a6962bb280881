// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting.charts.LineChart), which is not served here: a View
// that draws its line data sets (line, optional fill, circles and values) inside the axes, with the left/right axis
// labels and grid and the X axis labels, or the no-data text when it has no data. No zoom or scroll: a tap selects
// the nearest value (a second tap on it clears the selection), a drag moves the selection; the selection is drawn as
// highlight lines with the marker view, and reported to the value-selected listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * onDraw first runs calculate() to set the axis ranges and the content bounds left, top, right and
 * bottom, which px and py use to map values to pixels. It then draws the axes, the clipped data
 * sets and the selection, all with the one shared mPaint. Touches go through highlightAt, which
 * repeats that layout, and then highlightValue, which stores the selection for the next draw.
 */
public class LineChart extends View {
    private LineData mData;
    private String mNoDataText = "No chart data available.";
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private MarkerView mMarker;
    private OnChartGestureListener mGestureListener;
    private OnChartValueSelectedListener mSelectionListener;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mPinchZoom;
    private boolean mDrawBorders;
    private Highlight mHighlight;
    private Entry mHighlightEntry;
    private Entry mTouchedEntry;
    private ChartGesture mLastGesture = ChartGesture.NONE;
    private float mDownX;
    private float mDownY;
    private final float density;
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float left, top, right, bottom;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(12f * density);
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        mHighlightEntry = null;
        invalidate();
    }

    /** Removes the data and the selection; the no-data text shows again. */
    public void clear() {
        setData(null);
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mInfoPaint.setColor(color);
    }

    /**
     * The description is kept but never drawn here, unlike MPAndroidChart, which draws its text by
     * default.
     */
    public Description getDescription() {
        return mDescription;
    }

    /**
     * The legend is kept but never drawn here, unlike MPAndroidChart, which draws it by default.
     */
    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        mGestureListener = l;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /** Zooming is not supported by this stand-in; the zoom settings are kept only. */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    private boolean hasData() {
        return mData != null && mData.getEntryCount() > 0;
    }

    private float px(float value) {
        return left + (value - mXAxis.mAxisMinimum) / (mXAxis.mAxisMaximum - mXAxis.mAxisMinimum) * (right - left);
    }

    /**
     * Every data set and both axes' labels are placed on the left axis's range, whatever a set's
     * axis dependency, unlike MPAndroidChart, which scales right-axis sets by the right axis.
     */
    private float py(float value) {
        return bottom - (value - mAxisLeft.mAxisMinimum) / (mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum) * (bottom - top);
    }

    /** Works out the axis ranges and labels and the content rectangle left for the lines. */
    private void calculate() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        mXAxis.calculate(xMin, xMax);
        mAxisLeft.calculate(yMin, yMax);
        mAxisRight.calculate(yMin, yMax);
        float minOffset = 15f * density;
        left = Math.max(minOffset, axisWidth(mAxisLeft));
        right = getWidth() - Math.max(minOffset, axisWidth(mAxisRight));
        top = minOffset;
        float xLabels = mXAxis.isEnabled() ? textHeight(mXAxis) + mXAxis.getYOffset() * density : 0f;
        boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        if (xTop) top = Math.max(minOffset, xLabels);
        bottom = getHeight() - (xTop ? minOffset : Math.max(minOffset, xLabels));
    }

    private float axisWidth(YAxis axis) {
        if (!axis.isEnabled()) return 0f;
        textPaint(axis);
        float width = 0f;
        for (int i = 0; i < axis.mEntryCount; i++) width = Math.max(width, mPaint.measureText(axis.getFormattedLabel(i)));
        return width + 2f * axis.getXOffset() * density;
    }

    private void textPaint(AxisBase axis) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(axis.getTextSize() * density);
        mPaint.setColor(axis.getTextColor());
    }

    private float textHeight(AxisBase axis) {
        textPaint(axis);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private void line(Canvas canvas, float x1, float y1, float x2, float y2, int color, float widthDp) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(widthDp * density);
        canvas.drawLine(x1, y1, x2, y2, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasData()) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }
        calculate();
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        if (mDrawBorders) {
            line(canvas, left, top, right, top, Color.BLACK, 1f);
            line(canvas, left, bottom, right, bottom, Color.BLACK, 1f);
            line(canvas, left, top, left, bottom, Color.BLACK, 1f);
            line(canvas, right, top, right, bottom, Color.BLACK, 1f);
        }
        drawXAxis(canvas);
        int saveId = canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (ILineDataSet set : mData.getDataSets()) drawDataSet(canvas, set);
        canvas.restoreToCount(saveId);
        if (mHighlight != null) {
            ILineDataSet set = mData.getDataSets().get(mHighlight.getDataSetIndex());
            // The selection is drawn at the pixel position stored when it was made, so after a
            // resize it stays where it was; MPAndroidChart recomputes it from the value on each
            // draw.
            float x = mHighlight.getXPx(), y = mHighlight.getYPx();
            line(canvas, x, top, x, bottom, set.getHighLightColor(), set.getHighlightLineWidth());
            line(canvas, left, y, right, y, set.getHighLightColor(), set.getHighlightLineWidth());
            if (mMarker != null) {
                mMarker.refreshContent(mHighlightEntry, mHighlight);
                mMarker.draw(canvas, x, y);
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean leftSide) {
        if (!axis.isEnabled()) return;
        for (int i = 0; i < axis.mEntryCount; i++) {
            float y = py(axis.mEntries[i]);
            if (axis.isDrawGridLinesEnabled()) line(canvas, left, y, right, y, axis.getGridColor(), axis.getGridLineWidth());
        }
        float edge = leftSide ? left : right;
        if (axis.isDrawAxisLineEnabled()) line(canvas, edge, top, edge, bottom, axis.getAxisLineColor(), 1f);
        float textOffset = textHeight(axis) / 2.5f;
        mPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = leftSide ? left - axis.getXOffset() * density : right + axis.getXOffset() * density;
        for (int i = 0; i < axis.mEntryCount; i++) {
            canvas.drawText(axis.getFormattedLabel(i), x, py(axis.mEntries[i]) + textOffset, mPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) return;
        boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float edge = xTop ? top : bottom;
        if (mXAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i < mXAxis.mEntryCount; i++) {
                float x = px(mXAxis.mEntries[i]);
                line(canvas, x, top, x, bottom, mXAxis.getGridColor(), mXAxis.getGridLineWidth());
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) line(canvas, left, edge, right, edge, mXAxis.getAxisLineColor(), 1f);
        float height = textHeight(mXAxis);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = xTop ? top - mXAxis.getYOffset() * density - fm.descent
                : bottom + mXAxis.getYOffset() * density - fm.ascent;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            String label = mXAxis.getFormattedLabel(i);
            float x = px(mXAxis.mEntries[i]);
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                float half = mPaint.measureText(label) / 2f;
                x = Math.max(half, Math.min(getWidth() - half, x));
            }
            canvas.drawText(label, x, baseline, mPaint);
        }
    }

    /**
     * Entries are always joined by straight segments, and the fill always closes to the content's
     * bottom edge in the fill colour at full opacity; MPAndroidChart honours the set's line mode,
     * fills to its fill formatter's level and applies the fill alpha.
     */
    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) return;
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) path.moveTo(px(e.getX()), py(e.getY()));
            else path.lineTo(px(e.getX()), py(e.getY()));
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(px(set.getEntryForIndex(count - 1).getX()), bottom);
            fill.lineTo(px(set.getEntryForIndex(0).getX()), bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            canvas.drawPath(fill, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(9f * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            // Circles take the line colour and a fixed 4dp radius, and values are printed with
            // String.valueOf; MPAndroidChart uses the set's circle colours and radius and its
            // value formatter.
            if (set.isDrawCirclesEnabled()) canvas.drawCircle(px(e.getX()), py(e.getY()), 4f * density, mPaint);
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(String.valueOf(e.getY()), px(e.getX()), py(e.getY()) - 5f * density, mPaint);
            }
        }
    }

    /** The value nearest to the touched x, over all data sets (its entry goes to mTouchedEntry). */
    private Highlight highlightAt(float touchX) {
        calculate();
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            ILineDataSet set = mData.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // Only the horizontal pixel distance counts, and a tie keeps the earlier set or
                // entry; MPAndroidChart also weighs the vertical distance among the values at the
                // nearest x.
                float x = px(e.getX()), distance = Math.abs(x - touchX);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), x, py(e.getY()), s);
                    mTouchedEntry = e;
                }
            }
        }
        return best;
    }

    /** Selects the value (null clears the selection), redraws and tells the value-selected listener. */
    private void highlightValue(Highlight h, boolean callListener) {
        mHighlight = h;
        mHighlightEntry = h == null ? null : mTouchedEntry;
        invalidate();
        if (callListener && mSelectionListener != null) {
            if (h == null) mSelectionListener.onNothingSelected();
            else mSelectionListener.onValueSelected(mHighlightEntry, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !hasData()) return super.onTouchEvent(event);
        // Only gesture start, single tap and gesture end reach the gesture listener here;
        // MPAndroidChart also reports long presses, double taps, flings, scaling and translation.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mLastGesture = ChartGesture.NONE;
                if (mGestureListener != null) mGestureListener.onChartGestureStart(event, mLastGesture);
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (mLastGesture == ChartGesture.NONE
                        && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > slop && mDragEnabled) {
                    mLastGesture = ChartGesture.DRAG;
                }
                if (mLastGesture == ChartGesture.DRAG) {
                    Highlight h = highlightAt(event.getX());
                    if (h != null && !h.equalTo(mHighlight)) highlightValue(h, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mLastGesture == ChartGesture.NONE) {
                    mLastGesture = ChartGesture.SINGLE_TAP;
                    if (mGestureListener != null) mGestureListener.onChartSingleTapped(event);
                    Highlight h = highlightAt(event.getX());
                    highlightValue(h == null || h.equalTo(mHighlight) ? null : h, true);
                }
                if (mGestureListener != null) mGestureListener.onChartGestureEnd(event, mLastGesture);
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mGestureListener != null) mGestureListener.onChartGestureEnd(event, mLastGesture);
                return true;
            default:
                return true;
        }
    }
}
