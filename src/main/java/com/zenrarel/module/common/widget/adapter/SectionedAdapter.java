/*
 * Flattens sections into one RecyclerView list in which each section is laid out as a header, then
 * its content items, then an optional footer. Subclasses supply the section count, the item counts
 * and the footer flags. rebuild() turns these into four parallel arrays indexed by adapter
 * position. It runs on attach, on every change notification, and lazily when the arrays are still
 * null. The create and bind calls then route each position to the header, footer or content hooks,
 * and pass it the section and the item's index within that section.
 */
package com.zenrarel.module.common.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class SectionedAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Routing in onCreateViewHolder compares view types against these negative values, so a
     * content type returned by a subclass must not equal -1 or -2. A subclass that changes the
     * header or footer type must also override the matching isHeaderViewType or isFooterViewType.
     */
    protected static final int TYPE_HEADER = -1;
    protected static final int TYPE_FOOTER = -2;
    protected static final int TYPE_CONTENT = -3;
    /**
     * These four arrays run in parallel, each one with an entry per flat adapter position. They
     * stay null until the first rebuild.
     */
    private int[] sectionIndices = null;
    private int[] positionInSection = null;
    private boolean[] headerFlags = null;
    private boolean[] footerFlags = null;
    
    /**
     * Cached total from the last rebuild. It stays 0 until the adapter is attached or notified of
     * a change.
     */
    private int itemCount = 0;
    
    
    public SectionedAdapter() {
        // Every notify* call reaches this observer, which rebuilds the whole index rather than
        // patching the changed range.
        registerAdapterDataObserver(new SectionDataObserver());
    }
    
    class SectionDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            rebuild();
        }
        
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            rebuild();
        }
        
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            rebuild();
        }
        
        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            rebuild();
        }
        
        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            rebuild();
        }
    }
    
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Rebuilding here means getItemCount already reflects the subclass's data when the
        // RecyclerView first asks for it.
        rebuild();
    }
    
    @Override
    public int getItemCount() {
        return itemCount;
    }
    
    private void rebuild() {
        this.itemCount = computeItemCount();
        allocateArrays(this.itemCount);
        fillIndex();
    }
    
    /**
     * Each section adds one header, its items, and one more position if it has a footer. For
     * example, two sections with 2 and 0 items, where only section 0 has a footer, give
     * (2+1+1)+(0+1+0)=5.
     */
    private int computeItemCount() {
        int count = 0;
        int sectionCount = getSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            int itemsInSectionCount = getItemCountInSection(section);
            count += itemsInSectionCount + 1 + (hasFooter(section) ? 1 : 0);
        }
        return count;
    }
    
    /**
     * This walks positions in the same order computeItemCount counted them, so index ends exactly
     * at itemCount. For the 5-item example: 0 is the header of section 0, 1 and 2 are its items 0
     * and 1, 3 is its footer, and 4 is the header of section 1. Header and footer entries store 0
     * as their position in the section.
     */
    private void fillIndex() {
        int index = 0;
        int sectionCount = getSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            recordItem(index, true, false, section, 0);
            index++;
            for (int i = 0; i < getItemCountInSection(section); i++) {
                recordItem(index, false, false, section, i);
                index++;
            }
            if (hasFooter(section)) {
                recordItem(index, false, true, section, 0);
                index++;
            }
        }
    }
    
    
    private void allocateArrays(int itemCount) {
        this.sectionIndices = new int[itemCount];
        this.positionInSection = new int[itemCount];
        this.headerFlags = new boolean[itemCount];
        this.footerFlags = new boolean[itemCount];
    }
    
    private void recordItem(int index, boolean isHeader, boolean isFooter, int section, int position) {
        headerFlags[index] = isHeader;
        footerFlags[index] = isFooter;
        sectionIndices[index] = section;
        positionInSection[index] = position;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The choice depends only on the view type, so header and footer types must stay distinct
        // from content types.
        if (isHeaderViewType(viewType)) {
            holder = onCreateHeaderViewHolder(parent, viewType);
        } else if (isFooterViewType(viewType)) {
            holder = onCreateFooterViewHolder(parent, viewType);
        } else {
            holder = onCreateContentViewHolder(parent, viewType);
        }
        return holder;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position must be below itemCount from the last rebuild, otherwise the array access
        // throws.
        int section = sectionIndices[position];
        int itemInSection = positionInSection[position];
        if (isHeader(position)) {
            onBindHeaderViewHolder((H) holder, section);
        } else if (isFooter(position)) {
            onBindFooterViewHolder((F) holder, section);
        } else {
            onBindContentViewHolder((VH) holder, section, itemInSection);
        }
    }
    
    @Override
    public int getItemViewType(int position) {
        // This covers a call made before any attach or notification has built the index.
        if (sectionIndices == null) {
            rebuild();
        }
        
        int section = sectionIndices[position];
        int itemInSection = positionInSection[position];
        if (isHeader(position)) {
            return getHeaderViewType(section);
        } else if (isFooter(position)) {
            return getFooterViewType(section);
        } else {
            return getContentViewType(section, itemInSection);
        }
    }
    
    protected int getHeaderViewType(int section) {
        return TYPE_HEADER;
    }
    
    protected int getFooterViewType(int section) {
        return TYPE_FOOTER;
    }
    
    protected int getContentViewType(int section, int position) {
        return TYPE_CONTENT;
    }
    
    /**
     * This is public so SectionSpanSizeLookup and GridSpacingWithHeaders can ask about positions,
     * and it rebuilds lazily for the same reason getItemViewType does.
     */
    public boolean isHeader(int position) {
        if (headerFlags == null) {
            rebuild();
        }
        return headerFlags[position];
    }
    
    public boolean isFooter(int position) {
        if (footerFlags == null) {
            rebuild();
        }
        return footerFlags[position];
    }
    
    protected boolean isHeaderViewType(int viewType) {
        return viewType == TYPE_HEADER;
    }
    
    protected boolean isFooterViewType(int viewType) {
        return viewType == TYPE_FOOTER;
    }
    
    
    protected abstract boolean hasFooter(int section);
    
    protected abstract int getSectionCount();
    
    protected abstract int getItemCountInSection(int section);
    
    protected abstract H onCreateHeaderViewHolder(ViewGroup parent, int viewType);
    
    protected abstract F onCreateFooterViewHolder(ViewGroup parent, int viewType);
    
    protected abstract void onBindHeaderViewHolder(H holder, int section);
    
    protected abstract void onBindFooterViewHolder(F holder, int section);
    
    protected abstract VH onCreateContentViewHolder(ViewGroup parent, int viewType);
    
    protected abstract void onBindContentViewHolder(VH holder, int section, int relativePosition);
    
    
}
