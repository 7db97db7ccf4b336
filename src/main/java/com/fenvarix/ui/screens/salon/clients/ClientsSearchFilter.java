package com.fenvarix.ui.screens.salon.clients;

import com.cybetor.base.SearchFilter;
import com.cybetor.models.clients.Client;

import java.util.List;

/** Matches clients by name or email. */
public abstract class ClientsSearchFilter extends SearchFilter<Client> {

    public ClientsSearchFilter(List<Client> clients) {
        super(clients);
    }

    @Override
    protected boolean matches(Client client, String query) {
        return (client.name + " " + client.email).toLowerCase().contains(query);
    }
}
