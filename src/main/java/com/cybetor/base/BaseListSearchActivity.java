package com.cybetor.base;

import android.support.v7.widget.SearchView;
import android.view.Menu;

import com.fenvarix.R;

/**
 * A list screen with a search item. The filter given to setUpSearchView is kept and attached
 * whenever the SearchView exists, so it may be set before or after the menu is created.
 */
public abstract class BaseListSearchActivity extends BaseListActivity {

    protected SearchView searchView;
    private SearchFilter<?> searchFilter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(searchFilter);
        return super.onCreateOptionsMenu(menu);
    }

    protected void setUpSearchView(SearchFilter<?> filter) {
        searchFilter = filter;
        if (searchView != null) {
            searchView.setOnQueryTextListener(filter);
        }
    }

    protected Object getItem(int position) {
        return adapter.getItem(position);
    }
}
