package com.cybetor.base;

import android.view.View;
import android.widget.TextView;

/**
 * Holds the views of one ListView row; BaseListAdapter keeps it as the row's tag.
 */
public class BaseListHolder {

    protected View view;

    public BaseListHolder(View view) {
        this.view = view;
    }

    protected TextView bindText(int id) {
        return (TextView) view.findViewById(id);
    }
}
