/*
 * Sets the spacing around each cell of a grid RecyclerView from its adapter position and the span
 * count. With includeEdge, horizontal gaps are split so outer and inner gaps match, and rows get
 * fixed top and bottom margins; without it, only rows after the first get a top gap.
 */
package com.albevo.vesta.jpush;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column
        int itemCount = parent.getAdapter().getItemCount();

        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: columns 0, 1 and 2 get left 30, 20 and 10
            // and right 10, 20 and 30, so every gap adds up to 30.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            outRect.bottom = 20;

            if (position < spanCount) { // top edge
                outRect.top = 20;
            }
            // 最后一行底部间隔改成 30
            if(isLastRow(position,spanCount,itemCount)){
                outRect.bottom = 30;
            }

        } else {
            outRect.left = 0;
            outRect.right = 0;
            if (position >= spanCount) {
                outRect.top = 20;
            }
            outRect.bottom = 0;
        }
    }

    private boolean isLastRow(int position, int spanCount, int itemCount){
        // Ceiling division: 7 items in 3 spans gives 3 rows, so position 6 counts as the last row.
        int rowCount = itemCount % spanCount == 0 ? itemCount / spanCount : itemCount / spanCount + 1;

        return rowCount == position / spanCount + 1;
    }
}
