package com.cybetor.base;

/**
 * Type of the dashboard sections' location sheet field; the sheets they show are
 * EnhancedObjectBasedBottomSheet, so nothing is declared here.
 */
public class BaseSimpleTextBottomSheetRecycle<T> {
}
