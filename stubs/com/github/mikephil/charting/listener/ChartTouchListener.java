// Stand-in for MPAndroidChart's ChartTouchListener (not served by any registry): the base of a
// chart's touch handling. The chart hands it every touch event (onTouch); a GestureDetector that
// reports to this object's SimpleOnGestureListener methods is ready for subclasses to feed.
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.View;

public abstract class ChartTouchListener<T extends View> extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener {

    /** The gestures a chart tells its OnChartGestureListener about. */
    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    protected final T mChart;
    protected final GestureDetector mGestureDetector;
    protected ChartGesture mLastGesture = ChartGesture.NONE;

    public ChartTouchListener(T chart) {
        mChart = chart;
        mGestureDetector = new GestureDetector(chart.getContext(), this);
    }
}
