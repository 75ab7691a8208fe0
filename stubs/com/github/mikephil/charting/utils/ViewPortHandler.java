// Stand-in for MPAndroidChart's ViewPortHandler (not served by any registry): the plot area of a
// chart and its zoom and pan. The touch matrix scales and moves the plot in coordinates whose
// origin is the plot area's top left corner; refresh keeps it from zooming out past the whole
// data or panning beyond it.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ViewPortHandler {

    private static final float MAX_SCALE = 10000f;

    private final Matrix matrixTouch = new Matrix();
    private final RectF contentRect = new RectF();
    private final float[] values = new float[9];

    public Matrix getMatrixTouch() {
        return matrixTouch;
    }

    /** The horizontal zoom: 1 while the whole data shows. */
    public float getScaleX() {
        matrixTouch.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public void setContentRect(float left, float top, float right, float bottom) {
        contentRect.set(left, top, Math.max(left, right), Math.max(top, bottom));
        limitTransAndScale();
    }

    /**
     * Takes newMatrix as the chart's zoom and pan, within the limits, writes the limited values
     * back to newMatrix and redraws the chart when invalidate is set.
     */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        matrixTouch.set(newMatrix);
        limitTransAndScale();
        newMatrix.set(matrixTouch);
        if (invalidate) {
            chart.invalidate();
        }
        return matrixTouch;
    }

    private void limitTransAndScale() {
        matrixTouch.getValues(values);
        float scaleX = Math.min(Math.max(values[Matrix.MSCALE_X], 1f), MAX_SCALE);
        float scaleY = Math.min(Math.max(values[Matrix.MSCALE_Y], 1f), MAX_SCALE);
        // The zoomed plot must still cover the whole plot area.
        float transX = Math.min(0f, Math.max(values[Matrix.MTRANS_X], -(scaleX - 1f) * contentRect.width()));
        float transY = Math.min(0f, Math.max(values[Matrix.MTRANS_Y], -(scaleY - 1f) * contentRect.height()));
        matrixTouch.setValues(new float[] {scaleX, 0f, transX, 0f, scaleY, transY, 0f, 0f, 1f});
    }
}
