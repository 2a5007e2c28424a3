/*
 * Applies grid spacing to a list that mixes full-width section headers and footers with content
 * items. Columns are counted from the most recent header rather than from position 0. State is
 * kept across getItemOffsets calls: a map of which positions were seen as headers, and the last
 * header position. A content item's column therefore depends on headers having been measured in
 * earlier calls. Headers are only detected when the adapter is a SectionedAdapter.
 */
package com.zenrarel.module.common.widget.spacing;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenrarel.module.common.widget.adapter.SectionedAdapter;

import java.util.HashMap;

/**
 * Grid item spacing decoration
 */
public class GridSpacingWithHeaders extends RecyclerView.ItemDecoration {
    
    protected int spacing = 10;
    /**
     * Filled only as getItemOffsets visits positions, so it records what was laid out, not the
     * full adapter.
     */
    private HashMap<Integer, Boolean> headerPositions = new HashMap<>();
    /**
     * Starts at 0, which treats position 0 as a header until a real one is seen.
     */
    private int lastHeaderPosition = 0;
    private boolean includeEdge = true;
    
    public GridSpacingWithHeaders(int spacing) {
        this.spacing = spacing;
    }
    
    public GridSpacingWithHeaders(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }
    
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = layoutManager.getSpanCount();
        int position = parent.getChildLayoutPosition(view);
        boolean ishHeader = false;
        // With any other adapter, no position counts as a header and items are spaced from their
        // raw position.
        if (parent.getAdapter() instanceof SectionedAdapter) {
            SectionedAdapter adapter = (SectionedAdapter) parent.getAdapter();
            ishHeader = adapter.isHeader(position) || adapter.isFooter(position);
        }
        
        int column = position % spanCount; // item column
        
        if (includeEdge) {
            if (ishHeader) {
                outRect.top = spacing;
                outRect.left = spacing;
                outRect.right = spacing;
                // Only a header at position 0 gets top spacing. Later headers sit directly below
                // the previous row's bottom spacing.
                if (position > 0)
                    outRect.top = 0;
                lastHeaderPosition = position;
                headerPositions.put(position, true);
            } else {
                headerPositions.put(position, false);
                
                // A position at or before the last header means layout moved back upward. The code
                // then looks for the nearest recorded header before lastHeaderPosition and
                // re-bases on it.
                if (position <= lastHeaderPosition) {
                    int max = lastHeaderPosition - 1;
                    int previousHeader = -1;
                    // If no earlier header was recorded, previousHeader stays -1, and position -
                    // (-1) - 1 leaves the raw position unchanged.
                    for (int i = max; i >= 0; i--) {
                        if (i < lastHeaderPosition
                                && Boolean.TRUE.equals(headerPositions.get(i))) {
                            previousHeader = i;
                            break;
                        }
                    }
                    lastHeaderPosition = previousHeader;
                    // This converts the position to an index within the section. For example, with
                    // a header at 4 and 2 spans, item 7 becomes 7-4-1=2, which gives column 0 in
                    // the second row, so it gets no top spacing.
                    position = position - lastHeaderPosition - 1;
                } else {
                    position = position - lastHeaderPosition - 1;
                }
                
                column = position % spanCount;
                
                // spacing - column * ((1f / spanCount) * spacing)
                outRect.left = spacing - column * spacing / spanCount;
                // (column + 1) * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount;
                
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            }
            
            
        } else {
            // This branch ignores headers and uses the raw column, exactly as
            // GridSpacingItemDecoration does.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
