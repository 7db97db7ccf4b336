package com.cybetor.utils;

/**
 * A row of a mixed list; the type tells which view shows it.
 */
public interface Item {
    int getItemType();
}
