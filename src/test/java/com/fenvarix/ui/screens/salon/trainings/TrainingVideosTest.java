/*
 * Checks the training video list after sign-in: the three titles shown, a search that matches text
 * beyond titles ("questions" finds "Client Consultation"), and a row tap that starts an intent
 * with the video URL.
 */
package com.fenvarix.ui.screens.salon.trainings;

import com.fenvarix.R;
import com.fenvarix.ui.screens.salon.SalonTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TrainingVideosTest extends SalonTestCase {

    @Test
    public void onlyActiveVideosShowAndATapOpensTheDecodedUrl() throws Exception {
        signInAsOwner();
        TrainingVideosActivity videos = Robolectric.buildActivity(TrainingVideosActivity.class).setup().get();
        waitFor(() -> videos.adapter != null);
        assertEquals(Arrays.asList("Colour Basics", "Blow-dry Finish", "Client Consultation"), titles(videos, R.id.listView));
        search(videos, "clipper");
        assertEquals(Collections.emptyList(), titles(videos, R.id.listView));
        search(videos, "questions");
        assertEquals(Collections.singletonList("Client Consultation"), titles(videos, R.id.listView));
        // An empty search brings back the full list, so row 0 is "Colour Basics" again.
        search(videos, "");

        tapRow(videos, R.id.listView, 0);
        // The expected URL keeps a raw space, so the intent data is the decoded text rather than a
        // percent-encoded one.
        assertEquals("https://videos.bella.test/training/colour basics.mp4?part=1",
                shadowOf(videos).getNextStartedActivity().getData().toString());
    }
}
