// Stand-in for AChartEngine's AbstractChart (not served by any registry): a chart that draws itself
// into a rectangle of a canvas, with the text helpers its subclasses use.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.NumberFormat;

public abstract class AbstractChart {

    /** Draws the chart into the rectangle at (x, y) of this width and height. */
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    /**
     * Draws text line by line (lines split at '\n') from (x, y), turned by extraAngle degrees
     * around that point.
     */
    protected void drawText(Canvas canvas, String text, float x, float y, Paint paint, float extraAngle) {
        if (extraAngle != 0f) {
            canvas.save();
            canvas.rotate(extraAngle, x, y);
        }
        float baseline = y;
        for (String line : text.split("\n")) {
            canvas.drawText(line, x, baseline, paint);
            baseline += paint.getFontSpacing();
        }
        if (extraAngle != 0f) {
            canvas.restore();
        }
    }

    /** Text of a value: by the format when there is one, else whole numbers without decimals. */
    protected String getLabel(NumberFormat format, double label) {
        if (format != null) {
            return format.format(label);
        }
        if (label == Math.rint(label) && Math.abs(label) < Long.MAX_VALUE) {
            return String.valueOf((long) label);
        }
        return String.valueOf(label);
    }
}
