package com.fenvarix.ui.screens.salon.documents;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetor.base.BaseListHolder;
import com.fenvarix.R;

/**
 * Row of activity_documents_item: an icon, a title and a line below it. The other salon lists use
 * the same row.
 */
public class DocumentsHolder extends BaseListHolder {

    public ImageView image;
    public TextView textTitle, textDescription;

    public DocumentsHolder(View view) {
        super(view);
        image = (ImageView) view.findViewById(R.id.image);
        textTitle = bindText(R.id.textTitle);
        textDescription = bindText(R.id.textDescription);
    }
}
