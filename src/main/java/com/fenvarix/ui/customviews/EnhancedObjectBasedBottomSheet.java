/*
 * Fills a given container ViewGroup with a white column holding one row per item, where the
 * subclass's bindData sets each row's text, then makes the container visible. A click on a row
 * hides the container and passes that row's item to the listener. A click elsewhere on the
 * container only hides it. The listener is read when the click happens, so it may be added after
 * show.
 */
package com.fenvarix.ui.customviews;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetor.base.BaseRecycledAdapter;

import java.util.List;

/**
 * A sheet of one text row per item, shown at the bottom of the given container (a full-screen
 * FrameLayout, gone until shown). A tap on a row hides it and hands the item to the listener; a tap
 * beside the rows only hides it.
 */
public abstract class EnhancedObjectBasedBottomSheet<T> {
    private final Context context;
    private final List<T> items;
    private BaseRecycledAdapter.OnItemClickListener onItemClickListener;

    public EnhancedObjectBasedBottomSheet(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public abstract void bindData(TextView textView, T item);

    public EnhancedObjectBasedBottomSheet<T> show(final View container) {
        // The container must be a ViewGroup or this cast throws.
        final ViewGroup sheet = (ViewGroup) container;
        // Clears the rows of an earlier show so that calling show again does not stack a second
        // column.
        sheet.removeAllViews();
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.WHITE);
        // 16dp of padding per row converted to pixels; at density 3 this is 48 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (final T item : items) {
            TextView row = new TextView(context);
            row.setPadding(pad, pad, pad, pad);
            row.setTextColor(Color.BLACK);
            bindData(row, item);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sheet.setVisibility(View.GONE);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item);
                    }
                }
            });
            rows.addView(row);
        }
        // These FrameLayout params pin the column to the container's bottom edge when the
        // container is a FrameLayout; the column's height wraps its rows.
        sheet.addView(rows, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Rows handle their own clicks, so only clicks outside the column reach this listener and
        // simply hide the sheet.
        sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.setVisibility(View.GONE);
            }
        });
        sheet.setVisibility(View.VISIBLE);
        return this;
    }

    public EnhancedObjectBasedBottomSheet<T> addOnItemClickListener(BaseRecycledAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }
}
