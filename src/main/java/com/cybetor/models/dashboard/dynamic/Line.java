package com.cybetor.models.dashboard.dynamic;

import com.cybetor.utils.Item;

/**
 * A full-width line of text in the dashboard grid.
 */
public class Line implements Item {
    public String text;

    public Line(String text) {
        this.text = text;
    }

    @Override
    public int getItemType() {
        return 13;
    }
}
