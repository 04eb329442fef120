/*
 * Stand-in for the DataGridView of the com.eddmash.grids library, which no registry here serves.
 * Written from the app's calls alone: a header row with the column titles, then one row per map
 * of setData, at most pageSize rows while a page size is set. It is drawn again after each call,
 * so the calls may come in any order.
 */
package com.eddmash.grids;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.eddmash.grids.columns.Column;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataGridView extends LinearLayout {

    private List<Map> data = new ArrayList<>();
    private final List<Column> columns = new ArrayList<>();
    private int pageSize;

    public DataGridView(Context context) {
        this(context, null);
    }

    public DataGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<Map> data) {
        this.data = data;
        render();
    }

    /** The columns start again from the map's values. */
    public void setColumns(Map columns) {
        this.columns.clear();
        for (Object column : columns.values()) {
            this.columns.add((Column) column);
        }
        render();
    }

    /** Appends the column on the right. The flag hides nothing. */
    public void addColumn(Column column, boolean flag) {
        columns.add(column);
        render();
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        render();
    }

    private void render() {
        removeAllViews();
        addView(row(null));
        int shown = pageSize > 0 ? Math.min(pageSize, data.size()) : data.size();
        for (int i = 0; i < shown; i++) {
            addView(row(data.get(i)));
        }
    }

    /** The header row for a null item. */
    private LinearLayout row(Map item) {
        LinearLayout row = new LinearLayout(getContext());
        for (Column column : columns) {
            row.addView(column.createView(getContext(), item), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }
}
