/*
 * Turns the dp spacing into whole pixels once, rounding, and gives every item that offset on all
 * four sides, so neighbours sit two spacings apart and outer items one spacing from the list edge.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same space, given in dp, around every item of a list or grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingDecoration(Context context, int spacingDp) {
        spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
