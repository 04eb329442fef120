/*
 * Stand-in for the Column of the com.eddmash.grids library, which no registry here serves.
 * Written from the app's calls alone: a cell shows the row map's value under the column's key.
 */
package com.eddmash.grids.columns;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

public class Column {

    private final Context context;
    private final String key;
    protected final String title;

    public Column(Context context, String key, String title) {
        this.context = context;
        this.key = key;
        this.title = title;
    }

    public Context getContext() {
        return context;
    }

    /** The header cell for a null item. */
    public View createView(Context context, Map item) {
        TextView cell = new TextView(context);
        cell.setPadding(8, 6, 8, 6);
        if (item == null) {
            cell.setText(title);
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            Object value = item.get(key);
            cell.setText(value == null ? "" : value.toString());
        }
        return cell;
    }
}
