/*
 * Base RecyclerView adapter. setItems stores the given list itself without copying, so the owner
 * and the adapter see the same list. onBindViewHolder wires a click listener to each row and then
 * calls the subclass's onBindHolder with that row's item.
 */
package com.cybetor.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over items, the same list object its BaseRecycledActivity holds. A tap on
 * a row hands its item to the click listener.
 */
public abstract class BaseRecycledAdapter<T, H extends BaseRecycledHolder> extends RecyclerView.Adapter<BaseRecycledHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    protected List<T> items = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public void setItems(List<T> items) {
        // Kept by reference, so later changes made by the caller show after a notify.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void deleteAndNotify(T item) {
        // Removes the first equal element and redraws the whole list.
        items.remove(item);
        notifyDataSetChanged();
    }

    protected abstract void onBindHolder(H holder, T item, int position);

    protected View inflate(int layoutRes, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final BaseRecycledHolder holder, int position) {
        // Set before onBindHolder, so a holder may still replace the row's listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so a row moved after binding reports its
                // current item. NO_POSITION occurs while a row is being removed, and that click is
                // ignored.
                int at = holder.getAdapterPosition();
                if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(items.get(at));
                }
            }
        });
        onBindHolder((H) holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so it tracks whatever the owner has added or removed.
        return items.size();
    }
}
