package com.fenvarix.ui.screens.owner.specials;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetor.base.BaseRecycledAdapter;
import com.cybetor.base.BaseRecycledHolder;
import com.cybetor.models.specials.Special;
import com.cybetor.network.ImageUtils;
import com.fenvarix.R;

/**
 * Rows of specials: title, description, status and the image when there is one.
 */
public class SpecialAdapter extends BaseRecycledAdapter<Special, BaseRecycledHolder> {

    @Override
    public BaseRecycledHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecycledHolder(inflate(R.layout.row_special, parent));
    }

    @Override
    protected void onBindHolder(BaseRecycledHolder holder, Special special, int position) {
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.text_title)).setText(special.specialsTitle);
        ((TextView) view.findViewById(R.id.text_description)).setText(special.specialsDescription);
        ((TextView) view.findViewById(R.id.text_status)).setText(special.specialsStatus);
        ImageView image = (ImageView) view.findViewById(R.id.image_special);
        if (TextUtils.isEmpty(special.specialsImage)) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            ImageUtils.load(view.getContext(), special.specialsImage, image);
        }
    }
}
