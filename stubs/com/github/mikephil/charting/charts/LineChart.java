// Stand-in for MPAndroidChart's LineChart (not served by any registry): a view that draws the
// lines of its LineData against an x axis and a left and a right y axis, with grid lines, labels
// from the axes' ValueFormatters, optional circles and value texts, the selected entry, a legend
// and a description. Touch goes to a ChartTouchListener: the built-in one selects the entry
// nearest a tap, pans on drag and zooms on pinch or double tap; setOnTouchListener replaces it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChart extends ViewGroup {

    private static final float CIRCLE_RADIUS_DP = 4f;
    private static final float VALUE_TEXT_SIZE_DP = 9f;
    private static final float MIN_OFFSET_DP = 10f;

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    private OnChartValueSelectedListener selectionListener;
    private OnChartGestureListener gestureListener;
    private ChartTouchListener<?> touchListener;
    private Highlight highlighted;

    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private boolean highlightPerTap = true;
    private boolean highlightPerDrag = true;
    private boolean drawBorders;
    /**
     * The library's default no-data text is "No chart data available."; this stub starts with "No
     * data".
     */
    private String noDataText = "No data";
    private float[] viewPortOffsets;
    private float extraRightOffset;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float density;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        touchListener = new DefaultTouchListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The chart has no child views.
    }

    // ---- data ----

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public LineData getLineData() {
        return data;
    }

    /** Takes in changes of the data sets' entries: bounds are recalculated. */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        calcAxes();
    }

    // ---- components ----

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /** Lower end of the x axis: the one set on it, else the smallest x of the data. */
    public float getXChartMin() {
        calcAxes();
        return xAxis.getAxisMinimum();
    }

    /** Upper end of the x axis: the one set on it, else the largest x of the data. */
    public float getXChartMax() {
        calcAxes();
        return xAxis.getAxisMaximum();
    }

    // ---- appearance ----

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public String getNoDataText() {
        return noDataText;
    }

    /** Text shown while there are no entries; an empty text shows nothing. */
    public void setNoDataText(String text) {
        noDataText = text != null ? text : "";
    }

    /** Fixes the plot area's distance from the view's edges, in pixels. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        viewPortOffsets = new float[] {left, top, right, bottom};
    }

    /** Extra room right of the plot area, in dp, when its offsets are not fixed. */
    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    /** Shows the whole data again: zoom and pan are undone. */
    public void fitScreen() {
        viewPortHandler.refresh(new Matrix(), this, true);
    }

    // ---- listeners and gesture switches ----

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return gestureListener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public ChartTouchListener<?> getOnTouchListener() {
        return touchListener;
    }

    /** Replaces the chart's own touch handling: every touch event goes to this listener. */
    public void setOnTouchListener(ChartTouchListener<?> listener) {
        touchListener = listener;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /** Without touch the chart takes no touch events, so they reach the views below it. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Whether the chart scales in any direction. */
    public boolean isScaleEnabled() {
        return scaleXEnabled || scaleYEnabled;
    }

    /** Sets scaling in both directions. */
    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return scaleXEnabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return scaleYEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    /** With pinch zoom both directions scale alike, by the distance of the fingers. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoom;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTap;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return highlightPerDrag;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDrag = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener == null || data == null || !touchEnabled) {
            return false;
        }
        return touchListener.onTouch(this, event);
    }

    // ---- geometry ----

    /**
     * The visible entry nearest (on screen) to this touch point, as a Highlight, or null when the
     * chart shows no entry.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (data == null || !prepare()) {
            return null;
        }
        // Any visible entry can win here, by screen distance alone and with no limit. The
        // library's highlighter first keeps the entries at the x value closest to the touch, then
        // drops those farther than the chart's maximum highlight distance.
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (!set.isVisible() || set.getEntryCount() == 0) {
                continue;
            }
            float[] points = toPixels(set);
            for (int j = 0; j < set.getEntryCount(); j++) {
                float distance = (float) Math.hypot(points[2 * j] - x, points[2 * j + 1] - y);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    Entry e = set.getEntryForIndex(j);
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }

    private void calcAxes() {
        boolean empty = data == null || data.getEntryCount() == 0;
        xAxis.calculate(empty ? 0f : data.getXMin(), empty ? 0f : data.getXMax());
        axisLeft.calculate(empty ? 0f : data.getYMin(YAxis.AxisDependency.LEFT),
                empty ? 0f : data.getYMax(YAxis.AxisDependency.LEFT));
        axisRight.calculate(empty ? 0f : data.getYMin(YAxis.AxisDependency.RIGHT),
                empty ? 0f : data.getYMax(YAxis.AxisDependency.RIGHT));
    }

    /** Sets the axis ranges and the plot area; false while the plot area is empty. */
    private boolean prepare() {
        calcAxes();
        float left;
        float top;
        float right;
        float bottom;
        if (viewPortOffsets != null) {
            left = viewPortOffsets[0];
            top = viewPortOffsets[1];
            right = viewPortOffsets[2];
            bottom = viewPortOffsets[3];
        } else {
            float min = dp(MIN_OFFSET_DP);
            left = min + outsideLabelsWidth(axisLeft);
            right = min + outsideLabelsWidth(axisRight) + dp(extraRightOffset);
            top = min;
            bottom = min;
            float xLabelsHeight = xAxis.isEnabled() && xAxis.isDrawLabels()
                    ? dp(xAxis.getTextSize()) + dp(5f) : 0f;
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += xLabelsHeight;
            } else {
                top += xLabelsHeight;
            }
            if (legend.isEnabled() && !legend.isDrawInsideEnabled() && data != null) {
                if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                    bottom += legendSize()[1];
                } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                    top += legendSize()[1];
                }
            }
        }
        viewPortHandler.setContentRect(left, top, getWidth() - right, getHeight() - bottom);
        RectF content = viewPortHandler.getContentRect();
        return content.width() > 0f && content.height() > 0f;
    }

    private float outsideLabelsWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabels()
                || axis.getPosition() != YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            return 0f;
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0f;
        for (float value : labelValues(axis, axis.getAxisMinimum(), axis.getAxisMaximum())) {
            width = Math.max(width, textPaint.measureText(axis.getValueFormatter().getAxisLabel(value, axis)));
        }
        return width + dp(axis.getXOffset());
    }

    /** Maps values of the given y axis to view pixels, zoom and pan included. */
    private Matrix valueToPixel(YAxis.AxisDependency dependency) {
        YAxis yAxis = dependency == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
        RectF content = viewPortHandler.getContentRect();
        Matrix matrix = new Matrix();
        matrix.setTranslate(-xAxis.getAxisMinimum(), -yAxis.getAxisMinimum());
        matrix.postScale(content.width() / (xAxis.getAxisMaximum() - xAxis.getAxisMinimum()),
                -content.height() / (yAxis.getAxisMaximum() - yAxis.getAxisMinimum()));
        matrix.postTranslate(0f, content.height());
        matrix.postConcat(viewPortHandler.getMatrixTouch());
        matrix.postTranslate(content.left, content.top);
        return matrix;
    }

    private float[] toPixels(ILineDataSet set) {
        float[] points = new float[set.getEntryCount() * 2];
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            points[2 * j] = e.getX();
            points[2 * j + 1] = e.getY();
        }
        valueToPixel(set.getAxisDependency()).mapPoints(points);
        return points;
    }

    /** The values of the given axis at the plot area's edges: {left or bottom, right or top}. */
    private float[] visibleRange(AxisBase axis) {
        RectF content = viewPortHandler.getContentRect();
        Matrix inverse = new Matrix();
        YAxis.AxisDependency dependency = axis == axisRight ? YAxis.AxisDependency.RIGHT : YAxis.AxisDependency.LEFT;
        valueToPixel(dependency).invert(inverse);
        float[] corners = {content.left, content.bottom, content.right, content.top};
        inverse.mapPoints(corners);
        return axis == xAxis ? new float[] {corners[0], corners[2]} : new float[] {corners[1], corners[3]};
    }

    /**
     * Label values between min and max: with forced labels exactly the label count, evenly from
     * min to max; else round steps (1, 2 or 5 times a power of ten, not below the granularity
     * while it is enabled) giving about the label count.
     */
    private float[] labelValues(AxisBase axis, float min, float max) {
        int count = axis.getLabelCount();
        if (axis.isForceLabelsEnabled()) {
            float[] values = new float[count];
            for (int i = 0; i < count; i++) {
                values[i] = min + i * (max - min) / (count - 1);
            }
            return values;
        }
        double step = (max - min) / count;
        if (!(step > 0)) {
            return new float[0];
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        double normal = step / magnitude;
        // Steps here are only 1, 2 or 5 times a power of ten. The library rounds the raw step to
        // one significant digit and lifts only a digit above 5 to the next power of ten. So for
        // min 0, max 16 and 5 labels, the raw step 3.2 gives 5 here but 3 in the library.
        step = (normal > 5 ? 10 : normal > 2 ? 5 : normal > 1 ? 2 : 1) * magnitude;
        if (axis.isGranularityEnabled()) {
            step = Math.max(step, axis.getGranularity());
        }
        double first = Math.ceil(min / step) * step;
        int n = (int) Math.min(1000, Math.floor((max - first) / step + 1e-6) + 1);
        float[] values = new float[Math.max(n, 0)];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) (first + i * step);
        }
        return values;
    }

    private float dp(float value) {
        return value * density;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            if (!noDataText.isEmpty()) {
                textPaint.setColor(Color.GRAY);
                textPaint.setTextSize(dp(12f));
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        if (!prepare()) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        drawGrid(canvas);
        if (drawBorders) {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setPathEffect(null);
            linePaint.setStrokeWidth(dp(1f));
            linePaint.setColor(Color.BLACK);
            canvas.drawRect(content, linePaint);
        }
        canvas.save();
        canvas.clipRect(content);
        for (ILineDataSet set : data.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(canvas, set);
            }
        }
        drawHighlight(canvas);
        canvas.restore();
        for (ILineDataSet set : data.getDataSets()) {
            if (set.isVisible() && set.isDrawValuesEnabled() && set.getEntryCount() > 0) {
                drawValues(canvas, set);
            }
        }
        drawXAxis(canvas);
        drawYAxis(canvas, axisLeft);
        drawYAxis(canvas, axisRight);
        drawLegend(canvas);
        drawDescription(canvas);
    }

    private void drawGrid(Canvas canvas) {
        RectF content = viewPortHandler.getContentRect();
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            setGridPaint(xAxis);
            float[] range = visibleRange(xAxis);
            for (float value : labelValues(xAxis, range[0], range[1])) {
                float x = xPixel(value);
                canvas.drawLine(x, content.top, x, content.bottom, linePaint);
            }
        }
        for (YAxis axis : new YAxis[] {axisLeft, axisRight}) {
            if (axis.isEnabled() && axis.isDrawGridLinesEnabled()) {
                setGridPaint(axis);
                float[] range = visibleRange(axis);
                for (float value : labelValues(axis, range[0], range[1])) {
                    float y = yPixel(axis, value);
                    canvas.drawLine(content.left, y, content.right, y, linePaint);
                }
            }
        }
    }

    private void setGridPaint(AxisBase axis) {
        linePaint.setStyle(Paint.Style.STROKE);
        // Grid lines get a fixed light grey and 0.5 dp here; the library takes each axis's own
        // grid colour and grid line width.
        linePaint.setStrokeWidth(dp(0.5f));
        linePaint.setColor(Color.LTGRAY);
        linePaint.setPathEffect(axis.getGridDashPathEffect());
    }

    private float xPixel(float value) {
        float[] point = {value, 0f};
        valueToPixel(YAxis.AxisDependency.LEFT).mapPoints(point);
        return point[0];
    }

    private float yPixel(YAxis axis, float value) {
        float[] point = {0f, value};
        valueToPixel(axis.getAxisDependency()).mapPoints(point);
        return point[1];
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        float[] points = toPixels(set);
        path.reset();
        // Entries are joined by straight segments whatever the data set asks for; the library also
        // draws cubic and stepped lines and can fill the area below a line.
        path.moveTo(points[0], points[1]);
        for (int j = 1; j < set.getEntryCount(); j++) {
            path.lineTo(points[2 * j], points[2 * j + 1]);
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(null);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeWidth(dp(set.getLineWidth()));
        linePaint.setColor(set.getColor());
        canvas.drawPath(path, linePaint);
        if (set.isDrawCirclesEnabled()) {
            linePaint.setStyle(Paint.Style.FILL);
            for (int j = 0; j < set.getEntryCount(); j++) {
                linePaint.setColor(set.getCircleColor(j));
                // Circles have the fixed radius CIRCLE_RADIUS_DP and no hole here; the library
                // uses the data set's circle radius and by default draws a hole in each circle.
                canvas.drawCircle(points[2 * j], points[2 * j + 1], dp(CIRCLE_RADIUS_DP), linePaint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        ILineDataSet set = highlighted == null ? null : data.getDataSetByIndex(highlighted.getDataSetIndex());
        if (set == null || !set.isVisible() || !set.isDrawHighlightIndicatorsEnabled()) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        float[] point = {highlighted.getX(), highlighted.getY()};
        valueToPixel(set.getAxisDependency()).mapPoints(point);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(null);
        // Highlight lines are 1 dp here, and both are always drawn; the library takes the data
        // set's highlight line width and can turn the vertical and horizontal line off separately.
        linePaint.setStrokeWidth(dp(1f));
        linePaint.setColor(set.getHighLightColor());
        canvas.drawLine(point[0], content.top, point[0], content.bottom, linePaint);
        canvas.drawLine(content.left, point[1], content.right, point[1], linePaint);
    }

    /** Each visible entry's point label, line by line, above its point. */
    private void drawValues(Canvas canvas, ILineDataSet set) {
        RectF content = viewPortHandler.getContentRect();
        float[] points = toPixels(set);
        // Value texts use a fixed size and dark grey here; the library takes each data set's value
        // text size and colour.
        textPaint.setTextSize(dp(VALUE_TEXT_SIZE_DP));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
        float lineHeight = textPaint.getFontSpacing();
        float gap = set.isDrawCirclesEnabled() ? dp(CIRCLE_RADIUS_DP + 2f) : dp(2f);
        for (int j = 0; j < set.getEntryCount(); j++) {
            float x = points[2 * j];
            float y = points[2 * j + 1];
            if (!content.contains(x, y)) {
                continue;
            }
            // Labels are split at line breaks and stacked here; the library draws each value label
            // with a single drawText call, which does not break lines.
            String[] lines = set.getValueFormatter().getPointLabel(set.getEntryForIndex(j)).split("\r?\n");
            float baseline = y - gap - (lines.length - 1) * lineHeight;
            for (String line : lines) {
                canvas.drawText(line, x, baseline, textPaint);
                baseline += lineHeight;
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float edge = bottom ? content.bottom : content.top;
        if (xAxis.isDrawAxisLineEnabled()) {
            setAxisLinePaint();
            canvas.drawLine(content.left, edge, content.right, edge, linePaint);
        }
        if (!xAxis.isDrawLabels()) {
            return;
        }
        setLabelPaint(xAxis, Paint.Align.CENTER);
        float baseline = bottom ? edge + dp(5f) + textPaint.getTextSize() : edge - dp(5f);
        float[] range = visibleRange(xAxis);
        for (float value : labelValues(xAxis, range[0], range[1])) {
            canvas.drawText(xAxis.getValueFormatter().getAxisLabel(value, xAxis), xPixel(value), baseline, textPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float edge = left ? content.left : content.right;
        if (axis.isDrawAxisLineEnabled()) {
            setAxisLinePaint();
            canvas.drawLine(edge, content.top, edge, content.bottom, linePaint);
        }
        if (!axis.isDrawLabels()) {
            return;
        }
        boolean outside = axis.getPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        // Labels left of the edge end at the offset from it; labels right of it start there.
        boolean leftOfEdge = left == outside;
        setLabelPaint(axis, leftOfEdge ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float offset = dp(axis.getXOffset());
        float x = leftOfEdge ? edge - offset : edge + offset;
        float[] range = visibleRange(axis);
        float[] values = labelValues(axis, range[0], range[1]);
        int count = axis.isDrawTopYLabelEntryEnabled() ? values.length : values.length - 1;
        for (int i = 0; i < count; i++) {
            float y = yPixel(axis, values[i]) + textPaint.getTextSize() / 3f;
            canvas.drawText(axis.getValueFormatter().getAxisLabel(values[i], axis), x, y, textPaint);
        }
    }

    private void setAxisLinePaint() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(null);
        // The axis line gets a fixed grey and 1 dp here; the library takes the axis's own line
        // colour and line width.
        linePaint.setStrokeWidth(dp(1f));
        linePaint.setColor(Color.GRAY);
    }

    private void setLabelPaint(AxisBase axis, Paint.Align align) {
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(align);
    }

    /** Width and height of the legend. */
    private float[] legendSize() {
        textPaint.setTextSize(dp(legend.getTextSize()));
        float form = dp(legend.getFormSize());
        float lineHeight = Math.max(form, textPaint.getFontSpacing());
        float width = 0f;
        float height = 0f;
        for (ILineDataSet set : data.getDataSets()) {
            float itemWidth = form + dp(4f) + textPaint.measureText(String.valueOf(set.getLabel()));
            if (legend.getOrientation() == Legend.LegendOrientation.HORIZONTAL) {
                width += itemWidth + dp(8f);
                height = lineHeight;
            } else {
                width = Math.max(width, itemWidth);
                height += lineHeight;
            }
        }
        return new float[] {width, height};
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled() || data.getDataSetCount() == 0) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        float[] size = legendSize();
        RectF area = legend.isDrawInsideEnabled()
                ? content : new RectF(dp(5f), dp(5f), getWidth() - dp(5f), getHeight() - dp(5f));
        float x;
        switch (legend.getHorizontalAlignment()) {
            case RIGHT:
                x = area.right - size[0];
                break;
            case CENTER:
                x = area.centerX() - size[0] / 2f;
                break;
            default:
                x = area.left;
        }
        float y;
        switch (legend.getVerticalAlignment()) {
            case TOP:
                y = area.top;
                break;
            case CENTER:
                y = area.centerY() - size[1] / 2f;
                break;
            default:
                y = area.bottom - size[1];
        }
        float form = dp(legend.getFormSize());
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        float lineHeight = Math.max(form, textPaint.getFontSpacing());
        for (ILineDataSet set : data.getDataSets()) {
            float centerY = y + lineHeight / 2f;
            linePaint.setColor(set.getColor());
            linePaint.setPathEffect(null);
            switch (legend.getForm()) {
                case CIRCLE:
                    linePaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x + form / 2f, centerY, form / 2f, linePaint);
                    break;
                case LINE:
                    linePaint.setStyle(Paint.Style.STROKE);
                    linePaint.setStrokeWidth(dp(set.getLineWidth()));
                    canvas.drawLine(x, centerY, x + form, centerY, linePaint);
                    break;
                default:
                    linePaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(x, centerY - form / 2f, x + form, centerY + form / 2f, linePaint);
            }
            String label = String.valueOf(set.getLabel());
            canvas.drawText(label, x + form + dp(4f), centerY + textPaint.getTextSize() / 3f, textPaint);
            if (legend.getOrientation() == Legend.LegendOrientation.HORIZONTAL) {
                x += form + dp(4f) + textPaint.measureText(label) + dp(8f);
            } else {
                y += lineHeight;
            }
        }
    }

    private void drawDescription(Canvas canvas) {
        if (!description.isEnabled() || description.getText().isEmpty()) {
            return;
        }
        textPaint.setTextSize(dp(description.getTextSize()));
        textPaint.setColor(description.getTextColor());
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description.getText(), getWidth() - dp(5f), getHeight() - dp(5f), textPaint);
    }

    // ---- selection ----

    private void select(Highlight h) {
        highlighted = h;
        if (selectionListener != null) {
            if (h == null) {
                selectionListener.onNothingSelected();
            } else {
                ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
                selectionListener.onValueSelected(set.getEntryForXValue(h.getX(), h.getY()), h);
            }
        }
        invalidate();
    }

    /**
     * The chart's own touch handling: a tap selects the nearest entry, a drag pans (or, with drag
     * off, selects along the way), two fingers zoom the directions that scale, a double tap zooms
     * in around the tap. The gesture listener hears of each.
     */
    private static final class DefaultTouchListener extends ChartTouchListener<LineChart> {

        private static final int NONE = 0;
        private static final int DRAG = 1;
        private static final int ZOOM = 2;
        private static final int AFTER_ZOOM = 3;
        private static final float DOUBLE_TAP_ZOOM = 1.4f;

        private final Matrix savedMatrix = new Matrix();
        private final PointF start = new PointF();
        private final PointF focus = new PointF();
        private final int touchSlop;
        private int mode = NONE;
        private float startDistanceX;
        private float startDistanceY;
        private float startDistance;

        DefaultTouchListener(LineChart chart) {
            super(chart);
            touchSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LineChart chart = mChart;
            mGestureDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mode = NONE;
                    mLastGesture = ChartGesture.NONE;
                    savedMatrix.set(chart.viewPortHandler.getMatrixTouch());
                    start.set(event.getX(), event.getY());
                    if (chart.gestureListener != null) {
                        chart.gestureListener.onChartGestureStart(event, mLastGesture);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (event.getPointerCount() >= 2 && chart.isScaleEnabled()) {
                        savedMatrix.set(chart.viewPortHandler.getMatrixTouch());
                        startDistanceX = Math.abs(event.getX(0) - event.getX(1));
                        startDistanceY = Math.abs(event.getY(0) - event.getY(1));
                        startDistance = (float) Math.hypot(startDistanceX, startDistanceY);
                        RectF content = chart.viewPortHandler.getContentRect();
                        focus.set((event.getX(0) + event.getX(1)) / 2f - content.left,
                                (event.getY(0) + event.getY(1)) / 2f - content.top);
                        mode = ZOOM;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == ZOOM && event.getPointerCount() >= 2) {
                        zoom(event);
                    } else if (mode == DRAG) {
                        drag(event);
                    } else if (mode == NONE
                            && Math.hypot(event.getX() - start.x, event.getY() - start.y) > touchSlop) {
                        if (chart.dragEnabled) {
                            mode = DRAG;
                            mLastGesture = ChartGesture.DRAG;
                            drag(event);
                        } else if (chart.highlightPerDrag) {
                            chart.select(chart.getHighlightByTouchPoint(event.getX(), event.getY()));
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    if (mode == ZOOM) {
                        mode = AFTER_ZOOM;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A pan stops as soon as the finger lifts here; by default the library keeps
                    // the chart moving after a drag and slows it down (drag deceleration).
                    mode = NONE;
                    if (chart.gestureListener != null) {
                        chart.gestureListener.onChartGestureEnd(event, mLastGesture);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        private void drag(MotionEvent event) {
            float dx = event.getX() - start.x;
            float dy = event.getY() - start.y;
            Matrix matrix = new Matrix(savedMatrix);
            matrix.postTranslate(dx, dy);
            mChart.viewPortHandler.refresh(matrix, mChart, true);
            if (mChart.gestureListener != null) {
                mChart.gestureListener.onChartTranslate(event, dx, dy);
            }
        }

        private void zoom(MotionEvent event) {
            float distanceX = Math.abs(event.getX(0) - event.getX(1));
            float distanceY = Math.abs(event.getY(0) - event.getY(1));
            float distance = (float) Math.hypot(distanceX, distanceY);
            float scaleX = 1f;
            float scaleY = 1f;
            if (mChart.pinchZoom) {
                scaleX = scaleY = startDistance > touchSlop ? distance / startDistance : 1f;
                mLastGesture = ChartGesture.PINCH_ZOOM;
            } else {
                if (startDistanceX > touchSlop) {
                    scaleX = distanceX / startDistanceX;
                }
                if (startDistanceY > touchSlop) {
                    scaleY = distanceY / startDistanceY;
                }
                mLastGesture = Math.abs(scaleX - 1f) >= Math.abs(scaleY - 1f) ? ChartGesture.X_ZOOM : ChartGesture.Y_ZOOM;
            }
            scaleX = mChart.scaleXEnabled ? scaleX : 1f;
            scaleY = mChart.scaleYEnabled ? scaleY : 1f;
            Matrix matrix = new Matrix(savedMatrix);
            matrix.postScale(scaleX, scaleY, focus.x, focus.y);
            mChart.viewPortHandler.refresh(matrix, mChart, true);
            if (mChart.gestureListener != null) {
                mChart.gestureListener.onChartScale(event, scaleX, scaleY);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mLastGesture = ChartGesture.SINGLE_TAP;
            if (mChart.gestureListener != null) {
                mChart.gestureListener.onChartSingleTapped(e);
            }
            if (mChart.highlightPerTap) {
                // Tapping the entry that is already selected keeps it selected here; the library's
                // touch listener clears the selection when a tap gives the same highlight as the
                // last one.
                mChart.select(mChart.getHighlightByTouchPoint(e.getX(), e.getY()));
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mLastGesture = ChartGesture.DOUBLE_TAP;
            if (mChart.gestureListener != null) {
                mChart.gestureListener.onChartDoubleTapped(e);
            }
            if (mChart.doubleTapToZoom && mChart.isScaleEnabled()) {
                float scaleX = mChart.scaleXEnabled ? DOUBLE_TAP_ZOOM : 1f;
                float scaleY = mChart.scaleYEnabled ? DOUBLE_TAP_ZOOM : 1f;
                RectF content = mChart.viewPortHandler.getContentRect();
                Matrix matrix = new Matrix(mChart.viewPortHandler.getMatrixTouch());
                matrix.postScale(scaleX, scaleY, e.getX() - content.left, e.getY() - content.top);
                mChart.viewPortHandler.refresh(matrix, mChart, true);
                if (mChart.gestureListener != null) {
                    mChart.gestureListener.onChartScale(e, scaleX, scaleY);
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mLastGesture = ChartGesture.LONG_PRESS;
            if (mChart.gestureListener != null) {
                mChart.gestureListener.onChartLongPressed(e);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mLastGesture = ChartGesture.FLING;
            if (mChart.gestureListener != null) {
                mChart.gestureListener.onChartFling(e1, e2, velocityX, velocityY);
            }
            return true;
        }
    }
}
