/*
 * Bolds the text while keeping whatever typeface is already set, and pads it by 8dp on each side
 * converted to pixels, for both code-built and XML-inflated lines.
 */
package com.cybetor.ui.dashboard;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A bold heading line of the dashboard (salon, period, section titles).
 */
public class TextLine extends AppCompatTextView {

    public TextLine(Context context) {
        this(context, null);
    }

    public TextLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }
}
