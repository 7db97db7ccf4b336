package com.fenvarix.ui.customviews;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

/**
 * A bottom sheet of plain text options.
 */
public class EnhancedTextBottomSheet extends EnhancedObjectBasedBottomSheet<String> {

    public EnhancedTextBottomSheet(Context context, List<String> options) {
        super(context, options);
    }

    @Override
    public void bindData(TextView textView, String option) {
        textView.setText(option);
    }
}
