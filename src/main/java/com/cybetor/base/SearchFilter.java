package com.cybetor.base;

import android.support.v7.widget.SearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Filters a fixed source list as the search text changes and hands the matches to
 * publishResults. An empty query publishes the whole source.
 */
public abstract class SearchFilter<T> implements SearchView.OnQueryTextListener {

    private final List<T> source;

    public SearchFilter(List<T> source) {
        this.source = source;
    }

    /** query is trimmed, lower-case and not empty. */
    protected abstract boolean matches(T item, String query);

    public abstract void publishResults(List<T> filtered);

    /** Called after the query is submitted and filtered. */
    public void onQueryTextSubmit() {
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filter(query);
        onQueryTextSubmit();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        filter(query);
        return true;
    }

    private void filter(String query) {
        String text = query == null ? "" : query.trim().toLowerCase(Locale.getDefault());
        List<T> filtered = new ArrayList<>();
        if (source != null) {
            for (T item : source) {
                if (text.isEmpty() || matches(item, text)) {
                    filtered.add(item);
                }
            }
        }
        publishResults(filtered);
    }
}
