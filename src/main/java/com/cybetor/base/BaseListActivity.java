package com.cybetor.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * An abstract class to use for lists. Subclasses should override {@link #newAdapter()} and {@link #getListViewId()} for normal use.
 * <p/>
 * You can override
 * {@link #setAdapter()} if the default behavior isn't what you need.
 */
public abstract class BaseListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Each call to setAdapter() replaces this public field with a fresh adapter from newAdapter().
     */
    public BaseListAdapter adapter;
    protected ListView listView;

    /**
     * Your adapter.
     *
     * @return An adapter with your objects
     */
    protected abstract BaseListAdapter newAdapter();

    /**
     * Override with the id of your list to bind the {@link #listView}.
     *
     * @return id of the ListView in your layout
     */
    protected abstract int getListViewId();

    /**
     * Default behavior is to call {@link #onItemClick(int)}.
     *
     * @param parent   AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the position is forwarded. Subclasses that need the parent, view or row id must
        // override this method instead.
        onItemClick(position);
    }

    /**
     * Default implementation does nothing.
     *
     * @param position The position of the view in the adapter.
     */
    protected void onItemClick(int position) {

    }

    /**
     * Default behavior is to bind the {@link #listView} if needed, set the {@link #listView}'s {@link android.widget.AdapterView.OnItemClickListener},
     * then set the adapter with {@link #newAdapter()}'s return.
     */
    protected void setAdapter() {
        // The list view is bound only once. A subclass may assign listView itself before this
        // runs, which skips getListViewId().
        if (listView == null) {
            listView = bindListView(getListViewId());
        }
        listView.setOnItemClickListener(this);
        adapter = newAdapter();
        // The adapter receives the application context, not this activity.
        adapter.setContext(getApplicationContext());
        listView.setAdapter(adapter);
    }

    /**
     * Throws a NullPointerException until listView has been bound, usually by setAdapter().
     */
    protected ListAdapter getAdapter() {
        return listView.getAdapter();
    }
}
