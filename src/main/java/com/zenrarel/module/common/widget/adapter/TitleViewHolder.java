/*
 * Wraps a row view and looks up its title TextView once at construction, so each bind only sets
 * the text.
 */
package com.zenrarel.module.common.widget.adapter;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class TitleViewHolder extends RecyclerView.ViewHolder {
    
    protected TextView titleView = null;
    
    public TitleViewHolder(View itemView, @IdRes int titleID) {
        super(itemView);
        // The view found by titleID is cast to TextView, so that id must name a TextView inside
        // itemView.
        this.titleView = (TextView) itemView.findViewById(titleID);
    }
    
    
    public void bindTitle(String title) {
        this.titleView.setText(title);
    }
}
