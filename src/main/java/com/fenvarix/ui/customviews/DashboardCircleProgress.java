/*
 * Draws a ring behind its own text: a full circle in the last-year colour, then an arc in the
 * current-year colour running clockwise from the top over the percentage. The text shows the
 * percent above the name. The value comes either from a DashboardReport field picked by thisViewId
 * or from a ReportTile's current value. setName and both setData paths pass through show, which
 * stores the percent that onDraw reads later.
 */
package com.fenvarix.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.cybetor.models.dashboard.CurrentYearReport;
import com.cybetor.models.dashboard.DashboardReport;
import com.cybetor.models.dashboard.dynamic.ReportTile;
import com.cybetor.utils.Utils;
import com.fenvarix.R;

/**
 * A percentage shown as a ring filled to the value, with the value and the name inside.
 */
public class DashboardCircleProgress extends AppCompatTextView {
    /**
     * Must be set before setData(DashboardReport); an id matching none of its cases leaves the
     * shown value unchanged.
     */
    int thisViewId;
    String name;
    float percent;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF ring = new RectF();

    public DashboardCircleProgress(Context context) {
        this(context, null);
    }

    public DashboardCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Reserves at least 100dp of height so the ring has room to draw.
        setMinHeight((int) (100 * getResources().getDisplayMetrics().density));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashboardItem);
        setName(a.getString(R.styleable.DashboardItem_itemName));
        a.recycle();
    }

    public void setThisViewId(int thisViewId) {
        this.thisViewId = thisViewId;
    }

    /** The fragment itself names the prebooked circle "%Rebooked" outside Millennium salons. */
    public void setMill(boolean isMill) {
    }

    public void setName(String name) {
        this.name = name;
        // Rebuilds the text so that a new name appears alongside the percent already held.
        show(percent);
    }

    public void setData(DashboardReport report) {
        CurrentYearReport current = report.currentYearReport;
        switch (thisViewId) {
            case R.id.progress_booked:
                // Percentages that are null or non-numeric show as 0%.
                show(Utils.parseFloat(current.percentBooked));
                break;
            case R.id.progress_prebooked:
                show(Utils.parseFloat(current.percentPrebooked));
                break;
            case R.id.progress_color:
                show(Utils.parseFloat(current.percentColor));
                break;
        }
    }

    public void setData(ReportTile tile) {
        // The name is set directly rather than through setName, so the text is rebuilt only once,
        // in show.
        name = tile.titleText;
        show(Utils.parseFloat(tile.getValue().current));
    }

    private void show(float percent) {
        this.percent = percent;
        // For example, 42.5 with the name "Booked" gives "42.5%" above "Booked"; a null name
        // leaves the second line empty.
        setText(Utils.formatValue(percent) + "%\n" + (name == null ? "" : name));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // The ring is inset by the stroke width on each side so the stroke is not cut at the
        // edges. For a 200x160 view with a 6 px stroke, the size is 148 and the ring spans from
        // (26, 6) to (174, 154).
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        ring.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.graph_last_year));
        canvas.drawOval(ring, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.graph_current_year));
        // The sweep is capped at 100 percent: 150 draws a full circle, and 25 sweeps 90 degrees
        // from the top.
        canvas.drawArc(ring, -90, 360 * Math.min(percent, 100) / 100, false, paint);
        // The text is drawn last, so it sits over the ring.
        super.onDraw(canvas);
    }
}
