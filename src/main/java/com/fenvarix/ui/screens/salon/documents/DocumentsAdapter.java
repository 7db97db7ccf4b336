/*
 * Binds each document row: an icon or preview image chosen from the file's decoded URL, the title,
 * and the creation date reformatted for display.
 */
package com.fenvarix.ui.screens.salon.documents;

import com.cybetor.base.BaseListAdapter;
import com.cybetor.models.documents.Document;
import com.cybetor.network.ImageUtils;
import com.cybetor.utils.TimeUtils;
import com.fenvarix.R;

import java.net.URLDecoder;
import java.util.List;

public class DocumentsAdapter extends BaseListAdapter<Document, DocumentsHolder> {
    public DocumentsAdapter(List<Document> items) {
        super(items);
    }

    @Override
    protected DocumentsHolder onCreateViewHolder(int viewType) {
        return new DocumentsHolder(inflate(R.layout.activity_documents_item));
    }

    @Override
    protected void onBindViewHolder(DocumentsHolder holder, int position, Document document) {
        try {
            String url = URLDecoder.decode(document.getFile(), "UTF-8");
            // Set first so the row shows the placeholder if decoding or the checks below throw.
            holder.image.setImageResource(R.drawable.empty_photo);
            // Office and PDF files get fixed icons by suffix. The checks are case-sensitive, so an
            // upper-case extension falls through to image loading.
            if (url.endsWith(".doc") || url.endsWith(".docx")) {
                holder.image.setImageResource(R.drawable.icon_doc);
            } else if (url.endsWith(".pdf")) {
                holder.image.setImageResource(R.drawable.icon_pdf);
            } else if (url.endsWith(".xlsx") || url.endsWith(".xlsm") || url.endsWith(".xltx") || url.endsWith(".xltm")) {
                holder.image.setImageResource(R.drawable.icon_excel);
            } else {
                // Any other extension is treated as an image and loaded from the URL, with the
                // placeholder as fallback.
                ImageUtils.load(context, url, holder.image, R.drawable.empty_photo);
            }
        } catch (Exception e) {

        }
        holder.textTitle.setText(document.getTitle());
        String date = document.getCreated();
        try {
            // Expects yyyy-MM-dd; if parsing throws, the raw created string is shown unchanged.
            TimeUtils.FormattedDate formattedDate = TimeUtils.parseDate(date, "yyyy-MM-dd");
            date = formattedDate.month + formattedDate.day + "," + formattedDate.year;
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.textDescription.setText(date);
    }
}
