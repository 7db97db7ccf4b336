package com.cybetor.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * A fragment whose RecyclerView pages horizontally through its items, one full item at a time.
 */
public abstract class BaseRecycledFragment<T, A extends BaseRecycledAdapter<T, ?>> extends BaseFragment {

    protected RecyclerView recyclerView;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();

    protected abstract int getRecyclerViewId();

    protected abstract A newAdapter();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(getRecyclerViewId());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(recyclerView);
    }

    /** A new adapter from newAdapter() over items. */
    protected void setHorizontalAdapter(List<T> items) {
        A adapter = newAdapter();
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    /** Rows have no swipe action here, so swiping can only stay off. */
    protected void setEnableSwipe(boolean enable) {
        if (enable) {
            throw new UnsupportedOperationException("BaseRecycledFragment rows cannot be swiped");
        }
    }

    /** The page in view, 0 before any is shown. */
    public int getCurrentChildPosition() {
        if (recyclerView == null) {
            return 0;
        }
        View page = snapHelper.findSnapView(recyclerView.getLayoutManager());
        return page == null ? 0 : recyclerView.getLayoutManager().getPosition(page);
    }
}
