/*
 * Spaces items in a GridLayoutManager so that every column gets equal width, splitting the gap
 * between neighbouring cells from each item's column index.
 */
package com.zenrarel.module.common.widget.spacing;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid item spacing decoration
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    
    protected int spacing = 10;
    private boolean includeEdge = true;
    
    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }
    
    public GridSpacingItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }
    
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = layoutManager.getSpanCount();
        int position = parent.getChildLayoutPosition(view);
        
        // Columns are counted from the flat position, so this assumes every item takes exactly one
        // span.
        int column = position % spanCount; // item column
        
        if (includeEdge) {
            // The integer division rounds down. With spacing 10 and 3 spans, columns 0, 1 and 2
            // get left/right of 10/3, 7/6 and 4/10, so each inner gap sums to 10 (3+7 and 6+4) and
            // both outer edges are 10.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
            
            // Only the first row gets top spacing, and every row gets bottom spacing, which gives
            // uniform vertical gaps including both edges.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Without edges, the same 3-span grid gives left/right of 0/7, 3/4 and 6/0. Inner gaps
            // stay at 10 and the outer edges are 0.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
