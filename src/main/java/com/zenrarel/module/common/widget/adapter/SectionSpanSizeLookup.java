/*
 * Makes a GridLayoutManager stretch every header and footer of a SectionedAdapter across the full
 * row, while each content item takes one span.
 */
package com.zenrarel.module.common.widget.adapter;

import android.support.v7.widget.GridLayoutManager;

public class SectionSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    
    
    protected SectionedAdapter<?, ?, ?> adapter = null;
    protected GridLayoutManager layoutManager = null;
    
    public SectionSpanSizeLookup(SectionedAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }
    
    @Override
    public int getSpanSize(int position) {
        // The adapter looks these flags up by flat position and rebuilds its index first if it has
        // none yet.
        if (adapter.isHeader(position) || adapter.isFooter(position)) {
            return layoutManager.getSpanCount();
        } else {
            return 1;
        }
    }
    
}
