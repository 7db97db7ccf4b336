/*
 * Base screen showing a list of items in a RecyclerView. setVerticalAdapter or setGridAdapter
 * copies the given items into a new list and hands that same list object to a fresh adapter. From
 * then on, the add and remove methods here mutate that shared list and call notifyDataSetChanged.
 * Swipes, once enabled, are routed by an ItemTouchHelper to onItemDismiss or onItemEdit.
 */
package com.cybetor.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView screen. items is the list the adapter shows; change it through the methods here
 * (or notify adapter yourself). Rows can be swiped when enabled: left calls onItemDismiss, right
 * onItemEdit.
 */
public abstract class BaseRecycledActivity<T, A extends BaseRecycledAdapter<T, ?>> extends BaseActivity
        implements BaseRecycledAdapter.OnItemClickListener<T> {

    /**
     * Starts empty, so the mutators work even before an adapter is set.
     */
    protected List<T> items = new ArrayList<>();
    protected A adapter;
    protected RecyclerView recyclerView;
    private ItemTouchHelper swipeHelper;

    protected abstract A newAdapter();

    protected abstract int getRecyclerViewId();

    protected void setVerticalAdapter(List<T> items) {
        setAdapter(items, new LinearLayoutManager(this));
    }

    protected void setGridAdapter(List<T> items, int spanCount) {
        setAdapter(items, new GridLayoutManager(this, spanCount));
    }

    private void setAdapter(List<T> items, RecyclerView.LayoutManager layoutManager) {
        // The caller's list is copied, so later changes to it do not reach the screen; null
        // becomes an empty list.
        this.items = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        adapter = newAdapter();
        adapter.setItems(this.items);
        adapter.setOnItemClickListener(this);
        // bindRecyclerView fills the recyclerView field, which the next line relies on.
        bindRecyclerView().setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private RecyclerView bindRecyclerView() {
        if (recyclerView == null) {
            // Looked up once and cached for every later call.
            recyclerView = (RecyclerView) findViewById(getRecyclerViewId());
        }
        return recyclerView;
    }

    public List<T> getItems() {
        return items;
    }

    /** Replaces the equal item, or appends the item when none is equal. */
    public void addOrUpdateItem(T item) {
        // Matching uses equals. For example, with [A, B] and an item equal to B, slot 1 is
        // replaced; a new item C is appended, making three.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.set(index, item);
        } else {
            items.add(item);
        }
        notifyAdapter();
    }

    protected void removeItem(T item) {
        // Removes only the first equal element; nothing is notified about which row changed, only
        // that the data did.
        items.remove(item);
        notifyAdapter();
    }

    /** Appends the items not yet shown; true when any was added. */
    protected boolean addAllIfNotExist(List<T> list) {
        boolean added = false;
        for (T item : list) {
            // Checked against the growing list, so duplicates inside list are added once. For
            // example, [A] with [A, B, B] adds one B and returns true.
            if (!items.contains(item)) {
                items.add(item);
                added = true;
            }
        }
        if (added) {
            notifyAdapter();
        }
        return added;
    }

    protected void addMoreItemsBeforeExisting(List<T> list) {
        // Inserted at the front in the given order with no duplicate check; for example, [C] with
        // [A, B] becomes [A, B, C].
        items.addAll(0, list);
        notifyAdapter();
    }

    private void notifyAdapter() {
        // Items may be changed before any adapter exists; the new list is then shown when an
        // adapter is set.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(T item) {
    }

    protected void setEnableSwipe(boolean enable) {
        if (swipeHelper == null) {
            // Created once; later calls only attach or detach it. Drag directions are 0 and onMove
            // returns false, so rows cannot be reordered.
            swipeHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
                @Override
                public boolean onMove(RecyclerView view, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                    // Only LEFT and RIGHT are enabled, so every other swipe here is RIGHT.
                    if (direction == ItemTouchHelper.LEFT) {
                        onItemDismiss(holder.getAdapterPosition());
                    } else {
                        onItemEdit(holder.getAdapterPosition());
                    }
                }
            });
        }
        // Attaching to null detaches the helper and turns swiping off.
        swipeHelper.attachToRecyclerView(enable ? bindRecyclerView() : null);
    }

    /** Swipe hooks; the row stays swiped away until the adapter redraws it. */
    protected void onItemDismiss(int position) {
    }

    protected void onItemEdit(int position) {
    }
}
