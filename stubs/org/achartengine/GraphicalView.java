// Stand-in for AChartEngine's GraphicalView (not served by any registry): the view that shows a
// chart over its whole size. Touches go to the OnTouchListener the caller sets.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.AbstractChart;

public class GraphicalView extends View {

    private final AbstractChart chart;
    private final Paint paint = new Paint();

    public GraphicalView(Context context, AbstractChart chart) {
        super(context);
        this.chart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (chart != null) {
            paint.reset();
            chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
        }
    }
}
