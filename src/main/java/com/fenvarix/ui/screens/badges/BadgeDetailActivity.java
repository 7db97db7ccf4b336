/*
 * Shows a single badge that was passed in the starting intent as a Parcelable under the Badge
 * class's simple name. onCreate binds the views and then fills them from the badge. The name,
 * awarded-by and date lines are hidden when their field is empty.
 */
package com.fenvarix.ui.screens.badges;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetor.base.BaseActivity;
import com.cybetor.models.badges.Badge;
import com.cybetor.network.ImageUtils;
import com.cybetor.utils.TimeUtils;
import com.fenvarix.R;

public class BadgeDetailActivity extends BaseActivity {
    ImageView mBadgeIcon;
    TextView mBadgeName;
    TextView mBadgePoints;
    TextView mBadgeDescription;
    TextView mAwardedBy;
    TextView mDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_detail);
        mBadgeIcon = bindImage(R.id.image_badge_icon);
        mBadgeName = bindText(R.id.text_badge_name);
        mBadgePoints = bindText(R.id.text_badge_points);
        mBadgeDescription = bindText(R.id.text_badge_description);
        mAwardedBy = bindText(R.id.text_awarded_by);
        mDate = bindText(R.id.text_date);

        Badge badge = getIntent().getParcelableExtra(Badge.class.getSimpleName());
        bind(badge);
    }

    public void bind(Badge badge) {
        // Points are set as text and are never hidden, unlike the fields below.
        mBadgePoints.setText(badge.points);
        if (TextUtils.isEmpty(badge.badgeType)) {
            mBadgeName.setVisibility(View.GONE);
        } else {
            mBadgeName.setText(badge.badgeType);
        }

        if (TextUtils.isEmpty(badge.awardedBy)) {
            mAwardedBy.setVisibility(View.GONE);
        } else {
            mAwardedBy.setText(getString(R.string.awarded_by, badge.awardedBy));
        }

        if (TextUtils.isEmpty(badge.addedOn)) {
            mDate.setVisibility(View.GONE);
        } else {
            // The stored timestamp is read with the first pattern and shown with the second, as
            // month name, day, year and a 12-hour time.
            mDate.setText(TimeUtils.formatDateStr(badge.addedOn, "yyyy-MM-dd HH:mm:ss",
                    "MMM dd yyyy, hh:mm a"));
        }
        // The description is read as HTML, so markup in it is shown as formatting.
        mBadgeDescription.setText(Html.fromHtml(badge.description));

        ImageUtils.load(getApplicationContext(), badge.image, mBadgeIcon);


    }
}
