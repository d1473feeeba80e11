/*
 * Sets the offsets around each cell of a RecyclerView grid so that columns get even gaps. The
 * first headerNum adapter positions are treated as headers and get no offsets. The left and right
 * shares of spacing depend on the item's column, so two neighbouring cells' shares add up to
 * spacing.
 */
package com.zenbedex.quizcash.HelperClasses;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;


    private int headerNum;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, int headerNum) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.headerNum = headerNum;
    }

    @Override
    public void getItemOffsets(Rect rect, View child, RecyclerView parent, RecyclerView.State state) {

        // Shifting by headerNum makes the first grid item position 0, while headers and
        // NO_POSITION (-1) come out negative and take the zero branch.
        int position = parent.getChildAdapterPosition(child) - headerNum; // item position
        if (position >= 0) {

            int column = position % spanCount; // item column

            if (includeEdge) {

                // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right offsets of
                // 30/10, 20/20 and 10/30, so each inner gap is 10+20=30 and the outer edges are 30
                // too.
                rect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                rect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    rect.top = spacing;
                }
                rect.bottom = spacing; // item bottom
            } else {

                // In the same example without edges the offsets are 0/20, 10/10 and 20/0, so inner
                // gaps stay 30 while the outer edges are flush.
                rect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                rect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)

                if (position >= spanCount) {
                    rect.top = spacing; // item top
                }
            }
        } else {
            rect.left = 0;
            rect.right = 0;
            rect.top = 0;
            rect.bottom = 0;
        }
    }
}
