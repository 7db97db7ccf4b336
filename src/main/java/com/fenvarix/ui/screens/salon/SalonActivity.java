/*
 * Shows the salon menu as a list of services and opens the matching screen when one is tapped.
 * onCreate builds the service list from the user's salon before setting the adapter, because
 * newAdapter wraps that list. onItemClick maps positions to screens by index, so it depends on the
 * order in which salonServices adds entries. The clients entry comes last and is present only when
 * the salon allows it.
 */
package com.fenvarix.ui.screens.salon;

import android.os.Bundle;

import com.cybetor.base.BaseListActivity;
import com.cybetor.base.BaseListAdapter;
import com.cybetor.models.Salon;
import com.cybetor.ui.managers.UserManager;
import com.fenvarix.R;
import com.fenvarix.ui.screens.salon.clients.ClientsActivity;
import com.fenvarix.ui.screens.salon.documents.DocumentsActivity;
import com.fenvarix.ui.screens.salon.events.EventsActivity;
import com.fenvarix.ui.screens.salon.notifications.NotificationsActivity;
import com.fenvarix.ui.screens.salon.trainings.TrainingVideosActivity;

import java.util.ArrayList;
import java.util.List;

public class SalonActivity extends BaseListActivity {

    /**
     * Row models for the list; set once in onCreate and read by newAdapter.
     */
    List<SalonService> salonServices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackArrow();
        setTitle(R.string.salon);
        setContentView(R.layout.activity_salon);
        salonServices = salonServices(UserManager.getMySalon());
        setAdapter();
    }

    @Override
    protected int getListViewId() {
        return R.id.listSalonServices;
    }

    @Override
    protected BaseListAdapter newAdapter() {
        return new SalonServicesAdapter(salonServices);
    }

    @Override
    protected void onItemClick(int position) {
        // Positions follow the add order in salonServices: events, documents, training videos,
        // notifications, then clients at 4. A tap reaches position 4 only when showClients added
        // that row.
        switch (position) {
            case 0:
                startActivity(EventsActivity.class);
                break;
            case 1:
                startActivity(DocumentsActivity.class);
                break;
            case 2:
                startActivity(TrainingVideosActivity.class);
                break;
            case 3:
                startActivity(NotificationsActivity.class);
                break;
            case 4:
                startActivity(ClientsActivity.class);
                break;
        }
    }

    private List<SalonService> salonServices(Salon salon) {
        List<SalonService> salonServices = new ArrayList<>();
        salonServices.add(new SalonService(getString(R.string.staff_events), R.drawable.ms_events));
        salonServices.add(new SalonService(getString(R.string.salon_documents), R.drawable.ms_docs));
        salonServices.add(new SalonService(getString(R.string.training_videos), R.drawable.ms_trainingvideos));
        salonServices.add(new SalonService(getString(R.string.salon_notifications), R.drawable.ms_notifications));
        // Clients is appended last, so leaving it out keeps positions 0 to 3 unchanged.
        if (salon.showClients())
            salonServices.add(new SalonService(getString(R.string.my_clients), R.drawable.ms_clients));
        return salonServices;
    }
}
