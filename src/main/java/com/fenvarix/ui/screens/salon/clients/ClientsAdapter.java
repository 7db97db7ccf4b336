package com.fenvarix.ui.screens.salon.clients;

import com.cybetor.base.BaseListAdapter;
import com.cybetor.models.clients.Client;
import com.fenvarix.R;
import com.fenvarix.ui.screens.salon.documents.DocumentsHolder;

import java.util.ArrayList;
import java.util.List;

/** Client rows: a check box image for the selection, the name, and the email. */
public class ClientsAdapter extends BaseListAdapter<Client, DocumentsHolder> {

    public ClientsAdapter(List<Client> items) {
        super(items);
    }

    @Override
    protected DocumentsHolder onCreateViewHolder(int viewType) {
        return new DocumentsHolder(inflate(R.layout.activity_documents_item));
    }

    @Override
    protected void onBindViewHolder(DocumentsHolder holder, int position, Client client) {
        holder.image.setImageResource(client.isSelected ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
        holder.textTitle.setText(client.name);
        holder.textDescription.setText(client.hasEmail() ? client.email : context.getString(R.string.no_email));
    }

    public ArrayList<Client> getSelectedClients() {
        ArrayList<Client> selected = new ArrayList<>();
        for (Client client : items) {
            if (client.isSelected) selected.add(client);
        }
        return selected;
    }
}
