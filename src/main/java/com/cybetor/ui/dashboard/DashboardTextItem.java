/*
 * Builds a centred column of three text views: the name, the current value and last year's value.
 * It fills them from strings, a ReportTile or doubles, and every setData path ends in
 * setStateAndPrice, which also keeps the raw numbers for the getters. setStyle only rearranges the
 * children present when it is called. addIcon gives the icon its own fixed size at the front.
 */
package com.cybetor.ui.dashboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetor.models.dashboard.dynamic.ReportTile;
import com.cybetor.utils.Utils;
import com.fenvarix.R;

/**
 * A dashboard tile: its name, this period's value and last year's value with the change, green
 * when it went up and red otherwise.
 */
public class DashboardTextItem extends LinearLayout {
    public int thisViewId;
    TextView mName, mCurrent, mLast;
    double currentValue, lastValue;

    public DashboardTextItem(Context context) {
        this(context, null);
    }

    public DashboardTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 6dp converted to pixels: at density 2 this is 12 px on each side.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        // The order of these calls sets the child order: name at index 0, current at 1 and last
        // year at 2, until addIcon inserts an icon at index 0.
        mName = add(12);
        mCurrent = add(18);
        mLast = add(12);
        // The name comes from the itemName attribute when it is given in XML; the attribute array
        // is recycled once read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashboardItem);
        mName.setText(a.getString(R.styleable.DashboardItem_itemName));
        a.recycle();
    }

    private TextView add(int sp) {
        TextView text = new TextView(getContext());
        text.setTextSize(sp);
        text.setGravity(Gravity.CENTER);
        addView(text);
        return text;
    }

    /** Puts the report tile icon before the name. */
    protected void addIcon() {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.ic_report_tile);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        // Index 0 places the 24dp square icon before the name, pushing the three texts down one
        // index.
        addView(icon, 0, new LayoutParams(size, size));
    }

    /** 1: a third of a row; 2: a full row, name and values side by side. */
    public DashboardTextItem setStyle(int style) {
        // Any style other than 2 falls back to the vertical layout.
        setOrientation(style == 2 ? HORIZONTAL : VERTICAL);
        for (int i = 0; i < getChildCount(); i++) {
            // In style 2 each child gets width 0 and weight 1, so the children present at that
            // moment share the row equally.
            getChildAt(i).setLayoutParams(style == 2 ? new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1) : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    public void setThisViewId(int thisViewId) {
        this.thisViewId = thisViewId;
    }

    public void setData(String current, String last, boolean isCurrency) {
        // Null or non-numeric text becomes 0 through Utils.parseDouble, so the tile then shows "0"
        // or "$0".
        setStateAndPrice(Utils.parseDouble(current), Utils.parseDouble(last), isCurrency);
    }

    public void setData(ReportTile tile) {
        mName.setText(tile.titleText);
        setData(tile.getValue().current, tile.getValue().last, tile.getValue().currency);
    }

    public void setStateAndPrice(double current, double last, boolean isCurrency) {
        currentValue = current;
        lastValue = last;
        mCurrent.setText(Utils.formatWithCurrency(current, isCurrency));
        // Equal values count as a fall: current 5 and last 5 show a down arrow.
        String change = current > last ? "\u2191" : "\u2193";
        mLast.setText("LY " + Utils.formatWithCurrency(last, isCurrency) + " " + change);
        // The colour uses the same comparison as the arrow, so an unchanged value is also shown in
        // red.
        mLast.setTextColor(ContextCompat.getColor(getContext(), current > last ? R.color.graph_green : R.color.graph_red));
    }

    public double getCurrentValue() {
        return currentValue;
    }

    public double getLastValue() {
        return lastValue;
    }
}
