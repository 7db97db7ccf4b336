package com.fenvarix.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetor.models.dashboard.DashboardReport;
import com.cybetor.models.dashboard.dynamic.Leader;
import com.cybetor.network.ImageUtils;
import com.cybetor.ui.components.CircleImageView;
import com.cybetor.utils.Utils;
import com.fenvarix.R;

/**
 * The staff member leading a category: picture, category, name and value.
 */
public class LeaderView extends LinearLayout {
    int thisViewId;
    String title;
    final ImageView mImage;
    final TextView mText;

    public LeaderView(Context context) {
        this(context, null);
    }

    public LeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setPadding(size / 6, size / 6, size / 6, size / 6);
        mImage = new CircleImageView(context);
        mImage.setImageResource(R.drawable.ic_leader);
        addView(mImage, new LayoutParams(size, size));
        mText = new TextView(context);
        mText.setPadding(size / 4, 0, 0, 0);
        addView(mText);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashboardItem);
        title = a.getString(R.styleable.DashboardItem_itemName);
        a.recycle();
    }

    public void setThisViewId(int thisViewId) {
        this.thisViewId = thisViewId;
    }

    public void setData(DashboardReport r) {
        switch (thisViewId) {
            case R.id.leader_booked:
                show(title, r.highestPercentBookedEmployee, Utils.formatValue(Utils.parseFloat(r.highestPercentBookedValue)) + "%", r.highestPercentBookedEmployeeImage);
                break;
            case R.id.leader_color:
                show(title, r.highestColorEmployee, Utils.formatValue(Utils.parseFloat(r.highestColorValue)) + "%", r.highestColorEmployeeImage);
                break;
            case R.id.leader_retail:
                show(title, r.highestProductRevenueEmployee, Utils.formatWithCurrency(Utils.parseFloat(r.highestProductRevenueValue)), r.highestProductRevenueEmployeeImage);
                break;
            case R.id.leader_service:
                show(title, r.highestServiceRevenueEmployee, Utils.formatWithCurrency(Utils.parseFloat(r.highestServiceRevenueValue)), r.highestServiceRevenueEmployeeImage);
                break;
            case R.id.leader_new_guests:
                show(title, r.highestNewGuestsEmployee, r.highestNewGuestsValue, r.highestNewGuestsEmployeeImage);
                break;
        }
    }

    public void setData(Leader leader) {
        show(leader.title, leader.name, leader.value, leader.image);
    }

    private void show(String title, String name, String value, String image) {
        mText.setText(title + "\n" + (Utils.isValid(name) ? name + "  " + value : "-"));
        if (Utils.isValid(image)) {
            ImageUtils.load(getContext(), image, mImage, R.drawable.ic_leader);
        }
    }
}
