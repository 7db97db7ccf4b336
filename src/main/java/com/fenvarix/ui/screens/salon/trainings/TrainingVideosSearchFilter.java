/*
 * Filters videos on the lowercased title and description joined by a space; a null field becomes
 * the text null and takes part in matching.
 */
package com.fenvarix.ui.screens.salon.trainings;

import com.cybetor.base.SearchFilter;
import com.cybetor.models.training.Video;

import java.util.List;

/** Matches videos by title or description. */
public abstract class TrainingVideosSearchFilter extends SearchFilter<Video> {

    public TrainingVideosSearchFilter(List<Video> videos) {
        super(videos);
    }

    @Override
    protected boolean matches(Video video, String query) {
        return (video.title + " " + video.description).toLowerCase().contains(query);
    }
}
