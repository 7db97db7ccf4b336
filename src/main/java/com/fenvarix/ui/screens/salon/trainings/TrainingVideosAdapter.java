/*
 * Builds list rows for training videos by reusing the documents row layout and holder, filling the
 * title and description under a fixed video icon.
 */
package com.fenvarix.ui.screens.salon.trainings;

import com.cybetor.base.BaseListAdapter;
import com.cybetor.models.training.Video;
import com.fenvarix.R;
import com.fenvarix.ui.screens.salon.documents.DocumentsHolder;

import java.util.List;

/** Training video rows: title and description. */
public class TrainingVideosAdapter extends BaseListAdapter<Video, DocumentsHolder> {

    public TrainingVideosAdapter(List<Video> items) {
        super(items);
    }

    @Override
    protected DocumentsHolder onCreateViewHolder(int viewType) {
        // Same layout and holder as the notification rows, so the holder's image and text fields
        // exist here.
        return new DocumentsHolder(inflate(R.layout.activity_documents_item));
    }

    @Override
    protected void onBindViewHolder(DocumentsHolder holder, int position, Video video) {
        holder.image.setImageResource(R.drawable.ms_trainingvideos);
        holder.textTitle.setText(video.title);
        holder.textDescription.setText(video.description);
    }
}
