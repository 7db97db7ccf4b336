package com.fenvarix.ui.customviews;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenvarix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of text cells, each column stretched to share the width; cells without a colour of
 * their own use inverse_color.
 */
public class TextTableView extends TableLayout {

    public TextTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStretchAllColumns(true);
    }

    public void reset() {
        removeAllViews();
    }

    public void fillTable(List<Row> rows) {
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        for (Row row : rows) {
            TableRow tableRow = new TableRow(getContext());
            for (Cell cell : row.cells) {
                TextView text = new TextView(getContext());
                text.setPadding(pad, pad, pad, pad);
                text.setText(cell.text);
                text.setTextColor(cell.textColor != null ? cell.textColor : ContextCompat.getColor(getContext(), R.color.inverse_color));
                tableRow.addView(text);
            }
            addView(tableRow);
        }
    }

    public static class Row {
        final List<Cell> cells = new ArrayList<>();

        public void add(Cell cell) {
            cells.add(cell);
        }
    }

    public static class Cell {
        final String text;
        final Integer textColor;

        public Cell(String text) {
            this(text, null);
        }

        public Cell(String text, Integer textColor) {
            this.text = text;
            this.textColor = textColor;
        }
    }
}
