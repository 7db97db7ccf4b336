package com.fenvarix.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A form field: its label (android:hint) above an edit box. Once a click listener is set it is a
 * picker field: the box takes no typing and a tap anywhere goes to the listener.
 */
public class TextViewEditText extends LinearLayout {

    private final EditText value;

    public TextViewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        TextView label = new TextView(context);
        label.setText(a.getText(0));
        a.recycle();
        value = new EditText(context);
        addView(label);
        addView(value);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        value.setFocusable(false);
        value.setOnClickListener(listener);
    }

    public String getEditText() {
        return value.getText().toString();
    }

    public void setEditText(String text) {
        value.setText(text);
    }
}
