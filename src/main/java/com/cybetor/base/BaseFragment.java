/*
 * Base fragment for screens hosted by a BaseActivity. onAttach keeps the host cast to
 * BaseActivity, and onCreateView inflates the layout id the subclass returns into view. The
 * helpers below rely on both fields, so they work only after attach and view creation.
 */
package com.cybetor.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Inflates onCreateViewId() into view and keeps its BaseActivity in activity. onClick does
 * nothing unless a subclass overrides it.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected BaseActivity activity;
    protected View view;

    protected abstract int onCreateViewId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a BaseActivity; any other host fails here.
        activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(onCreateViewId(), container, false);
        return view;
    }

    protected void setTitle(int resId) {
        // Delegated to the host, so it changes the activity's title, not one of the fragment's
        // own.
        activity.setTitle(resId);
    }

    protected void setSubTitle(String subTitle) {
        activity.setSubtitle(subTitle);
    }

    protected ImageView bindImage(int id) {
        // Searches only this fragment's inflated layout, which is set in onCreateView.
        return (ImageView) view.findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }
}
