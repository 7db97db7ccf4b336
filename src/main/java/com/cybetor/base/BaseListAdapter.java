/*
 * Base ListView adapter. getView creates a holder through onCreateViewHolder for fresh rows,
 * stores it as the row's tag, and pulls it back from the tag for recycled rows. Every row then
 * goes through onBindViewHolder with its item.
 */
package com.cybetor.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over items (null until data arrives) that reuses rows through their holder.
 */
public abstract class BaseListAdapter<T, H extends BaseListHolder> extends BaseAdapter {

    protected List<T> items;
    protected Context context;
    /**
     * The list being filled, captured in getView just before onCreateViewHolder so that inflate
     * can use it.
     */
    private ViewGroup parent;

    public BaseListAdapter(List<T> items) {
        this.items = items;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    protected abstract H onCreateViewHolder(int viewType);

    protected abstract void onBindViewHolder(H holder, int position, T item);

    /** Inflates a row for the list being filled; call it from onCreateViewHolder. */
    protected View inflate(int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so nothing is bound before data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable when items change.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            // Set only on the fresh-row path, which is the only path that calls onCreateViewHolder
            // and therefore inflate.
            this.parent = parent;
            holder = onCreateViewHolder(getItemViewType(position));
            holder.view.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        onBindViewHolder(holder, position, getItem(position));
        return holder.view;
    }
}
