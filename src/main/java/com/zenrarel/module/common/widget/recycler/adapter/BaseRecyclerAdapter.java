package com.zenrarel.module.common.widget.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one or more item layouts, with header views before the items and footer
 * views after them. getItemViewType(position, item) picks the index into layoutIds; convert binds
 * an item; positions given to convert and to the click listener count items only.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;

    protected Context context;
    protected List<T> list;
    private final int[] layoutIds;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> list, int... layoutIds) {
        this.context = context;
        this.list = list == null ? new ArrayList<T>() : list;
        this.layoutIds = layoutIds;
    }

    /** Inflates layoutId as a new header view, shown after any earlier ones. */
    public View getHeaderView(int layoutId) {
        View view = inflate(layoutId);
        headerViews.add(view);
        notifyDataSetChanged();
        return view;
    }

    /** Inflates layoutId as a new footer view, shown after any earlier ones. */
    public View getFooterView(int layoutId) {
        View view = inflate(layoutId);
        footerViews.add(view);
        notifyDataSetChanged();
        return view;
    }

    private View inflate(int layoutId) {
        // A parent gives the view its layout_width/height; it is not attached to it.
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + list.size() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - headerViews.size();
        if (index < 0) {
            return TYPE_HEADER + position;
        }
        if (index >= list.size()) {
            return TYPE_FOOTER + index - list.size();
        }
        return getItemViewType(index, list.get(index));
    }

    /** Index into layoutIds for the item at position; the first layout by default. */
    public int getItemViewType(int position, T item) {
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_FOOTER) {
            return new ViewHolder(footerViews.get(viewType - TYPE_FOOTER));
        }
        if (viewType >= TYPE_HEADER) {
            return new ViewHolder(headerViews.get(viewType - TYPE_HEADER));
        }
        final ViewHolder holder = new ViewHolder(
                LayoutInflater.from(context).inflate(layoutIds[viewType], parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition() - headerViews.size();
                if (onItemClickListener != null && index >= 0 && index < list.size()) {
                    T item = list.get(index);
                    onItemClickListener.onItemClick(v, getItemViewType(index, item), index, item);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int index = position - headerViews.size();
        if (index >= 0 && index < list.size()) {
            convert(holder, index, list.get(index));
        }
    }

    /** Binds item (at position among the items) to the holder's views. */
    protected void convert(ViewHolder holder, int position, T item) {
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View v, int viewType, int position, T item);
    }
}
