/*
 * Lists the staff member's clients and lets the user tick those with an email and send them a
 * message. When the screen is opened for a result, tapping a client returns it instead. getClients
 * fetches the list on create and on each resume, stores it through setAdapter and then builds the
 * search filter from it. Search results also go through setAdapter, so the clients field and every
 * click position refer to the list currently shown.
 */
package com.fenvarix.ui.screens.salon.clients;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.cybetor.base.BaseListAdapter;
import com.cybetor.base.BaseListSearchActivity;
import com.cybetor.models.clients.Client;
import com.cybetor.models.clients.ClientsResponse;
import com.cybetor.models.reports.OnResponse;
import com.cybetor.network.RequestManager;
import com.fenvarix.R;
import com.fenvarix.ui.screens.salon.messages.CreateMessageActivity;

import java.util.ArrayList;
import java.util.List;

public class ClientsActivity extends BaseListSearchActivity {

    /**
     * Null until the first response arrives; replaced by each fetch and by each filter result.
     */
    protected List<Client> clients;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_clients);
        showBackArrow();
        setContentView(R.layout.activity_clients);
        getClients();
    }

    @Override
    protected void onItemClick(int position) {
        // Only clients with an email can be toggled for messaging; others stay unselected.
        if (clients.get(position).hasEmail())
            clients.get(position).isSelected = !clients.get(position).isSelected;
        ((ClientsAdapter) getAdapter()).notifyDataSetChanged();
        // In picker mode the tapped client is returned under the Client class's simple name, even
        // if it has no email, and the screen closes.
        if (isStartedForResult()) {
            Client selected = clients.get(position);
            Intent intent = new Intent();
            intent.putExtra(Client.class.getSimpleName(), selected);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the list is fetched again each time the screen comes
        // back to the front.
        getClients();
    }

    @Override
    protected int getListViewId() {
        return R.id.listView;
    }

    @Override
    protected BaseListAdapter newAdapter() {
        return new ClientsAdapter(clients);
    }

    private void getClients() {
        new RequestManager(this).getStaffClients(new OnResponse<ClientsResponse>() {
            @Override
            public void onResponse(ClientsResponse response) {
                // An empty result still replaces the list, so the screen shows no rows along with
                // the message.
                if (response.clients.size() == 0) {
                    showSnackBar("No client(s) found");
                }
                setAdapter(response.clients);
                enableSearch();
            }
        });
    }

    private void enableSearch() {
        // The filter is given the list just loaded, and each result it publishes becomes the shown
        // list.
        setUpSearchView(new ClientsSearchFilter(clients) {
            @Override
            public void publishResults(List<Client> filteredValues) {
                setAdapter(filteredValues);
            }
        });
    }

    private void setAdapter(List<Client> clients) {
        this.clients = clients;
        setAdapter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.clients_menu, menu);
        // Messaging is hidden in picker mode, where a tap returns a client instead.
        if (isStartedForResult()) menu.findItem(R.id.action_send).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_send:
                ArrayList<Client> selectedClients = ((ClientsAdapter)getAdapter()).getSelectedClients();
                if (selectedClients.isEmpty()) {
                    showToast(R.string.please_select_at_least_one_client);
                } else {
                    CreateMessageActivity.navigate(this, selectedClients);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
