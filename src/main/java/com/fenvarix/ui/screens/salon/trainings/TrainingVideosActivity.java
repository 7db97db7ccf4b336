/*
 * Lists the salon's active training videos, lets the user search them and opens a tapped video's
 * link in the browser. A load fetches the videos, keeps only active ones, stores that list as
 * adapter data and then builds a search filter over it; search results replace the stored list so
 * tap positions match the visible rows. The reload menu repeats the same load.
 */
package com.fenvarix.ui.screens.salon.trainings;

import android.net.Uri;
import android.os.Bundle;

import com.cybetor.base.BaseListAdapter;
import com.cybetor.base.BaseListSearchActivity;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.models.requests.BaseRequest;
import com.cybetor.models.training.TrainingVideosResponse;
import com.cybetor.models.training.Video;
import com.cybetor.network.RequestManager;
import com.cybetor.ui.managers.UserManager;
import com.cybetor.utils.Utils;
import com.fenvarix.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class TrainingVideosActivity extends BaseListSearchActivity {

    /**
     * Backing list for the adapter and onItemClick; holds either the active videos from the last
     * load or the latest search result.
     */
    List<Video> videos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_training_videos);
        setTitle(R.string.training_videos);
        showBackArrow();
        getTrainingVideos();
        setEnableReloadMenu(true);
    }

    @Override
    protected void reload() {
        getTrainingVideos();
    }

    @Override
    protected int getListViewId() {
        return R.id.listView;
    }

    @Override
    protected BaseListAdapter newAdapter() {
        return new TrainingVideosAdapter(videos);
    }

    @Override
    protected void onItemClick(int position) {
        // Starts empty so a failed decode leaves nothing to open.
        String url = "";
        try {
            // Stored URLs are percent-encoded; decoding turns, for example, "a%20b" into "a b"
            // before parsing.
            url = URLDecoder.decode(videos.get(position).url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Skips opening the browser when decoding failed.
        if (!url.isEmpty()) {
            openBrowser(Uri.parse(url));
        }
    }

    private void getTrainingVideos() {
        new RequestManager(this).getTrainingVideos(new BaseRequest(UserManager.getMySalon().salonId), new OnResponse<TrainingVideosResponse>() {
            @Override
            public void onResponse(TrainingVideosResponse response) {
                // When the response has no usable video list the current list and search stay
                // unchanged.
                if (Utils.isValid(response.videos)) {
                    // Inactive videos are dropped before display, and the list is stored before
                    // enableSearch so the filter searches only the active videos.
                    setAdapter(filterVideos(response.videos));
                    enableSearch();
                }
            }
        });
    }

    private void enableSearch() {
        setUpSearchView(new TrainingVideosSearchFilter(videos) {
            @Override
            public void publishResults(List<Video> filteredValues) {
                // Routes results through setAdapter so the backing list and tap positions follow
                // the filter.
                TrainingVideosActivity.this.setAdapter(filteredValues);
            }
        });
    }

    private void setAdapter(List<Video> videos) {
        this.videos = videos;
        setAdapter();
    }

    /**
     * Returns a new list holding only videos whose isActive is true, in the original order; an
     * input with none active gives an empty list.
     */
    private List<Video> filterVideos(List<Video> videos) {
        List<Video> activeVideos = new ArrayList<>();
        for (Video video : videos) {
            if (video.isActive()) {
                activeVideos.add(video);
            }
        }
        return activeVideos;
    }
}
