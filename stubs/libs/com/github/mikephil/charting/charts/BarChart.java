// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, v2.2-era API), written for this project.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Keeps the data it is given and draws one solid bar per entry, grouped by x index, in the data
 * set's colour, scaled to the largest value. Axes, legend, description and animation are not drawn.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint();
    private BarData data;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getBarData() {
        return data;
    }

    public void setDescription(String description) {
    }

    public void setDescriptionColor(int color) {
    }

    /**
     * Ignored in this stub, whereas MPAndroidChart stores this as the colour of its grid
     * background paint.
     */
    public void setGridBackgroundColor(int color) {
    }

    public void animateXY(int durationX, int durationY) {
        invalidate();
    }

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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSets().isEmpty()) return;
        int groups = data.getXVals() == null ? 0 : data.getXVals().size();
        float max = 0;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                max = Math.max(max, e.getVal());
                groups = Math.max(groups, e.getXIndex() + 1);
            }
        }
        if (groups == 0 || max <= 0) return;
        int sets = data.getDataSets().size();
        float groupWidth = (float) getWidth() / groups;
        float barWidth = groupWidth * 0.8f / sets;
        float height = getHeight();
        for (int s = 0; s < sets; s++) {
            IBarDataSet set = data.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = e.getXIndex() * groupWidth + groupWidth * 0.1f + s * barWidth;
                paint.setColor(set.getColor(i));
                // Negative values give zero-height bars here, while MPAndroidChart draws negative
                // bars below the zero line.
                canvas.drawRect(left, height - height * Math.max(0, e.getVal()) / max, left + barWidth, height, paint);
            }
        }
    }
}
