package com.fenvarix.ui.screens.badges;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetor.base.BaseRecycledAdapter;
import com.cybetor.base.BaseRecycledHolder;
import com.cybetor.models.badges.Badge;
import com.cybetor.network.ImageUtils;
import com.fenvarix.R;

/**
 * Grid cells of badges: icon, name and points.
 */
public class BadgeAdapter extends BaseRecycledAdapter<Badge, BaseRecycledHolder> {

    @Override
    public BaseRecycledHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecycledHolder(inflate(R.layout.row_badge, parent));
    }

    @Override
    protected void onBindHolder(BaseRecycledHolder holder, Badge badge, int position) {
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.text_badge_name)).setText(badge.badgeType);
        ((TextView) view.findViewById(R.id.text_badge_points))
                .setText(view.getContext().getString(R.string.badge_points, badge.points));
        ImageUtils.load(view.getContext(), badge.image, (ImageView) view.findViewById(R.id.image_badge_icon));
    }
}
