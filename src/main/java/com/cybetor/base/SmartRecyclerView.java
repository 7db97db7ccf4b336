/*
 * Lets a screen fill a grid without writing an adapter class. smartBinder stores the binder and
 * returns the view so calls can be chained. grid then installs a GridLayoutManager with the given
 * span count and span-size lookup, and an anonymous adapter over the given list. The adapter asks
 * the binder for each position's view type, for a fresh view per type, and to bind each item. The
 * binder and the click listener are fields that the adapter reads when it runs, so smartBinder
 * must be called before grid's rows are laid out.
 */
package com.cybetor.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView that builds its own adapter: the binder makes a view per view type and binds
 * items into it. Usage: smartBinder(binder).grid(items, spanCount, spanSizeLookup).
 */
public class SmartRecyclerView<T> extends RecyclerView {

    public interface SmartMultipleViewBinder<T> {
        void bind(View itemView, T item);

        View itemView(Context context, int viewType);

        int getItemViewType(int position);
    }

    private SmartMultipleViewBinder<T> binder;
    private BaseRecycledAdapter.OnItemClickListener<T> onItemClickListener;

    public SmartRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(BaseRecycledAdapter.OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SmartRecyclerView<T> smartBinder(SmartMultipleViewBinder<T> binder) {
        this.binder = binder;
        return this;
    }

    /**
     * The list is used as given, not copied; the adapter reads its size and items on each layout
     * pass.
     */
    public void grid(final List<T> items, int spanCount, GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        setLayoutManager(layoutManager);
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return binder.getItemViewType(position);
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = binder.itemView(parent.getContext(), viewType);
                // A type the binder has no view for gets an empty one.
                return new ViewHolder(view != null ? view : new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                final T item = items.get(position);
                binder.bind(holder.itemView, item);
                if (onItemClickListener != null) {
                    // The click reports the item captured at this bind, so a recycled view reports
                    // the item it now shows.
                    holder.itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClickListener.onItemClick(item);
                        }
                    });
                }
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }
}
