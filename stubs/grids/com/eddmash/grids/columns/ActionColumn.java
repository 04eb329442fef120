/*
 * Stand-in for the ActionColumn of the com.eddmash.grids library, which no registry here serves.
 * Written from the app's calls alone: each row shows the title as a clickable cell that hands the
 * row's map to onItemClick.
 */
package com.eddmash.grids.columns;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

public abstract class ActionColumn extends Column {

    public ActionColumn(Context context, String title) {
        super(context, null, title);
    }

    protected abstract void onItemClick(View view, Map item);

    @Override
    public View createView(Context context, final Map item) {
        TextView cell = (TextView) super.createView(context, null);
        if (item != null) {
            cell.setTextColor(Color.BLUE);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(view, item);
                }
            });
        }
        return cell;
    }
}
