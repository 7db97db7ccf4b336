package com.fenvarix.ui.screens.salon;

import android.view.View;

import com.cybetor.base.BaseListAdapter;
import com.fenvarix.R;
import com.fenvarix.ui.screens.salon.documents.DocumentsHolder;

import java.util.List;

/**
 * Rows of the salon menu, on the row layout the salon lists share.
 */
public class SalonServicesAdapter extends BaseListAdapter<SalonService, DocumentsHolder> {

    public SalonServicesAdapter(List<SalonService> items) {
        super(items);
    }

    @Override
    protected DocumentsHolder onCreateViewHolder(int viewType) {
        DocumentsHolder holder = new DocumentsHolder(inflate(R.layout.activity_documents_item));
        holder.textDescription.setVisibility(View.GONE);
        return holder;
    }

    @Override
    protected void onBindViewHolder(DocumentsHolder holder, int position, SalonService service) {
        holder.image.setImageResource(service.icon);
        holder.textTitle.setText(service.title);
    }
}
