package com.fenvarix.ui.screens.salon.events;

import com.cybetor.base.BaseListAdapter;
import com.cybetor.models.events.Event;
import com.fenvarix.R;
import com.fenvarix.ui.screens.salon.documents.DocumentsHolder;

import java.util.List;

/** Event rows: the name, then the date and times. */
public class EventsAdapter extends BaseListAdapter<Event, DocumentsHolder> {

    public EventsAdapter(List<Event> items) {
        super(items);
    }

    @Override
    protected DocumentsHolder onCreateViewHolder(int viewType) {
        return new DocumentsHolder(inflate(R.layout.activity_documents_item));
    }

    @Override
    protected void onBindViewHolder(DocumentsHolder holder, int position, Event event) {
        holder.image.setImageResource(R.drawable.ms_events);
        holder.textTitle.setText(event.getEventName());
        holder.textDescription.setText(event.getEventDate() + "   " + event.getEventStartTime() + " - " + event.getEventEndTime());
    }
}
