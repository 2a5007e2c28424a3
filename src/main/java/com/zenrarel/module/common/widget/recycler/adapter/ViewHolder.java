/*
 * Holds one item view and caches child views by id, so each findViewById happens once per holder.
 * The chainable setters each return this. Many are aliases: findView for getView,
 * setStarImageResource for setImageResource, setBackgroundResource for setBackgroundRes,
 * loadUrlImage, setImageUrl and loadImageFit for loadImage. The rounded and circle loaders build
 * Glide options and share the private load. The other url loaders go through ImageLoader.
 */
package com.zenrarel.module.common.widget.recycler.adapter;

import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenrarel.module.common.glide.ImageLoader;

/**
 * An item's views, found once by id, with setters for BaseRecyclerAdapter's convert.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id. A missing id stores null, which reads back as absent, so it is searched
     * again on every call.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public <T extends View> T findView(@IdRes int viewId) {
        return getView(viewId);
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        View view = getView(viewId);
        // A missing view or one that is not a TextView is ignored rather than throwing.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        // Unlike setText, this requires a TextView; a missing id throws NullPointerException.
        TextView view = getView(viewId);
        view.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        // A missing id throws NullPointerException here.
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // Hiding uses GONE, so the view also gives up its space in the layout.
        return setVisibility(viewId, visible ? View.VISIBLE : View.GONE);
    }

    /** The image of an ImageView; the background of any other view. */
    public ViewHolder setImageResource(int viewId, int resId) {
        View view = getView(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        } else {
            // Non-image views get the drawable as their background instead.
            view.setBackgroundResource(resId);
        }
        return this;
    }

    public ViewHolder setStarImageResource(int viewId, int resId) {
        return setImageResource(viewId, resId);
    }

    public ViewHolder setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setBackgroundResource(int viewId, int resId) {
        return setBackgroundRes(viewId, resId);
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /** A click on the whole item. */
    public ViewHolder setOnClickListener(View.OnClickListener listener) {
        // This replaces the click listener BaseRecyclerAdapter sets when it creates the holder, so
        // the adapter's OnItemClickListener no longer fires for this item.
        itemView.setOnClickListener(listener);
        return this;
    }

    public ViewHolder loadImage(int viewId, String url) {
        ImageLoader.loadPath(url, (ImageView) getView(viewId));
        return this;
    }

    public ViewHolder loadImage(int viewId, String url, int placeholder) {
        ImageLoader.loadWithPlaceholder(url, (ImageView) getView(viewId), placeholder);
        return this;
    }

    public ViewHolder loadUrlImage(int viewId, String url, int placeholder) {
        return loadImage(viewId, url, placeholder);
    }

    public ViewHolder setImageUrl(int viewId, String url) {
        return loadImage(viewId, url);
    }

    public ViewHolder setImageUrl(int viewId, String url, int placeholder) {
        return loadImage(viewId, url, placeholder);
    }

    /** Fills the view, cropping the image (a cover). */
    public ViewHolder loadCoverImage(int viewId, String url, int placeholder) {
        ImageLoader.loadCenterCrop(url, (ImageView) getView(viewId), placeholder);
        return this;
    }

    /** Fits the whole image in the view, as its scale type says. */
    public ViewHolder loadImageFit(int viewId, String url, int placeholder) {
        return loadImage(viewId, url, placeholder);
    }

    public ViewHolder loadImageRound(int viewId, String url, int placeholder) {
        // 8dp converted to pixels: at density 2.0 the radius is 16px, and at 2.75 it is 22px.
        int radius = Math.round(8 * itemView.getResources().getDisplayMetrics().density);
        return load(viewId, url, RequestOptions.bitmapTransform(new RoundedCorners(radius)), placeholder);
    }

    public ViewHolder loadImageCircle(int viewId, String url, int placeholder) {
        return load(viewId, url, RequestOptions.circleCropTransform(), placeholder);
    }

    private ViewHolder load(int viewId, String url, RequestOptions options, int placeholder) {
        // The view must be an ImageView, as into() below needs one.
        ImageView view = getView(viewId);
        Glide.with(view.getContext()).load(url == null ? "" : url)
                .apply(options.placeholder(placeholder)).into(view);
        return this;
    }
}
