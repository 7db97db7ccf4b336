/*
 * Base RecyclerView holder. It keeps the row view's context for resource lookups and offers
 * cast-only view finders inside the row. bind is an empty hook for subclasses.
 */
package com.cybetor.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * RecyclerView holder with view binding helpers. bind does nothing unless a subclass overrides it.
 */
public class BaseRecycledHolder<T> extends RecyclerView.ViewHolder {

    protected Context context;

    public BaseRecycledHolder(View itemView) {
        super(itemView);
        // Taken from the row view, so getColor resolves against that view's theme and context.
        context = itemView.getContext();
    }

    public void bind(T item) {
    }

    protected TextView bindText(int id) {
        // Only casts the lookup; an id missing from this row gives null.
        return (TextView) itemView.findViewById(id);
    }

    protected ImageView bindImage(int id) {
        return (ImageView) itemView.findViewById(id);
    }

    protected RelativeLayout bindRelative(int id) {
        return (RelativeLayout) itemView.findViewById(id);
    }

    protected int getColor(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
