/*
 * Specialises the sectioned adapter so that each section has a title header and no footer. It
 * inflates the header layout, finds the title view by id, and binds the text from
 * getTitle(section), leaving content rows to subclasses.
 */
package com.zenrarel.module.common.widget.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrarel.module.common.R;

public abstract class TitledSectionAdapter<VH extends RecyclerView.ViewHolder> extends SectionedAdapter<TitleViewHolder, VH, RecyclerView.ViewHolder> {
    
    @Override
    protected boolean hasFooter(int section) {
        // Because no section has a footer, no position is flagged as a footer. This means the
        // footer create and bind methods below are reached only if a subclass returns the footer
        // view type for content.
        return false;
    }
    
    @Override
    protected TitleViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(getHeaderLayout(), parent, false);
        TitleViewHolder holder = new TitleViewHolder(view, getTitleId());
        return holder;
    }
    
    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
    
    @Override
    protected void onBindHeaderViewHolder(TitleViewHolder holder, int section) {
        String title = getTitle(section);
        holder.bindTitle(title);
    }
    
    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
        
    }
    
    /**
     * A subclass can override this to change the header layout, and the layout must contain a
     * TextView with the id from getTitleId.
     */
    @LayoutRes
    protected int getHeaderLayout() {
        return R.layout.view_header;
    }
    
    @IdRes
    protected int getTitleId() {
        return R.id.title_text;
    }
    
    /**
     * Called on every header bind, with the section index that comes from the parent's position
     * index.
     */
    protected abstract String getTitle(int section);
}
