/*
 * Renders a home-page list in which each HomeData row is laid out according to its type, and
 * forwards taps on any shown DataCatInfo to one group-click listener. Type 0 shows the first
 * item's image, title and label; type 2 shows the first item's image and label without a title;
 * type 1 hosts a nested horizontal two-row grid of every item through CategoryChildAdapter.
 * getItemViewType reports the same type value that convert branches on. The listener field is read
 * at click time, so it can be set before or after binding.
 */
package com.peldalor.video.main.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenrarel.module.common.device.StringUtils;
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder;
import com.peldalor.video.main.R;
import com.peldalor.video.main.entity.DataCatInfo;
import com.peldalor.video.main.entity.HomeData;

import java.util.List;

public class CategoryAdapter2 extends BaseRecyclerAdapter<HomeData> {

    /**
     * Shared by every row and nested grid; while it is null, taps are silently ignored.
     */
    private OnGroupItemClickListener itemGroupClickListener;

    public CategoryAdapter2(Context context, List<HomeData> list, int... layoutId) {
        super(context, list, layoutId);
    }


    public void setItemGroupClickListener(OnGroupItemClickListener mOnItemGourpClick) {
        this.itemGroupClickListener = mOnItemGourpClick;
    }

    /**
     * Turns the entity's numeric code into the label's text and background: codes 1 to 6 each pick
     * their own drawable, zero or less hides the label, and a code above 6 leaves the label
     * visible with no new background set.
     */
    private void bindVipLabel(final ViewHolder holder, int labelId, DataCatInfo entity) {
        // StringUtils.parseInt turns the code string into a number before the range checks.
        int code_number = StringUtils.parseInt(entity.getCode_number());
        if (code_number > 0) {
            holder.setVisibility(labelId, View.VISIBLE);
            if (code_number == 6) {
                holder.setText(labelId, "更新");
                holder.setBackgroundRes(labelId, R.drawable.vip_qb_icon_6);
            } else if (code_number == 5) {
                holder.setText(labelId, "独播");
                holder.setBackgroundRes(labelId, R.drawable.vip_qb_icon_5);
            } else if (code_number == 4) {
                holder.setText(labelId, "限免");
                holder.setBackgroundRes(labelId, R.drawable.vip_qb_icon_4);
            } else if (code_number == 3) {
                holder.setText(labelId, "新增");
                holder.setBackgroundRes(labelId, R.drawable.vip_qb_icon_3);
            } else if (code_number == 2) {
                holder.setText(labelId, "VIP");
                holder.setBackgroundRes(labelId, R.drawable.vip_qb_icon_2);
            } else if (code_number == 1) {
                holder.setText(labelId, "热播");
                holder.setBackgroundRes(labelId, R.drawable.vip_qb_icon_1);
            }
            holder.setText(labelId, "");
        } else {
            holder.setVisibility(labelId, View.GONE);
        }

    }

    @Override
    protected void convert(ViewHolder holder, int position, HomeData entity) {
        super.convert(holder, position, entity);
        if (entity != null) {
            int type = entity.getType();
            //单个
            if (type == 0) {
                // Only the first entry is displayed for this type; any others in the list are not
                // shown.
                final List<DataCatInfo> data = entity.getCatList();
                if (data != null && data.size() > 0) {
                    final DataCatInfo info = data.get(0);
                    //加载图片
                    holder.loadImage(R.id.main_image_view_1, info.group_image, R.drawable.loading);
                    holder.setText(R.id.main_tv_1, info.getTitle());
                    // The click handler captures this row's info, so a recycled holder that is
                    // rebound gets a fresh handler for its new data.
                    holder.setOnClickListener(R.id.main_image_view_1, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (itemGroupClickListener != null) {
                                itemGroupClickListener.onGroupItemClick(view, info);
                            }
                        }
                    });
                    bindVipLabel(holder, R.id.tv_vip, info);
                }
                //双列
            } else if (type == 1) {
                List<DataCatInfo> data = entity.getCatList();
                if (data != null && data.size() > 0) {
                    // A new grid layout manager and child adapter are built on every bind, so a
                    // recycled row never keeps the previous row's items.
                    RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
                    // With span count 2 and horizontal orientation the grid fills two rows and
                    // scrolls sideways.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                    gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    CategoryChildAdapter adapter = new CategoryChildAdapter(context, type, data, R.layout.item_cat_audio2t_child);
                    recyclerView.setAdapter(adapter);
                    // Child taps pass the tapped DataCatInfo straight on, so callers see the same
                    // callback whichever layout the item came from.
                    adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<DataCatInfo>() {
                        @Override
                        public void onItemClick(View v, int vId, int viewTypeToBindDataWith,
                                                final DataCatInfo item) {
                            if (itemGroupClickListener != null) {
                                itemGroupClickListener.onGroupItemClick(v, item);

                            }
                        }
                    });
                }
            } else if (type == 2) {
                List<DataCatInfo> data = entity.getCatList();
                if (data != null && data.size() > 0) {
                    // Same as type 0 except that no title is set.
                    final DataCatInfo info = data.get(0);
                    //加载图片
                    holder.loadImage(R.id.main_image_view_1, info.group_image, R.drawable.loading);
                    holder.setOnClickListener(R.id.main_image_view_1, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (itemGroupClickListener != null) {
                                itemGroupClickListener.onGroupItemClick(view, info);
                            }
                        }
                    });
                    bindVipLabel(holder, R.id.tv_vip, info);
                }
            }
        }
    }

    public interface OnGroupItemClickListener {
        void onGroupItemClick(View itemView, DataCatInfo info);
    }

    @Override
    public int getItemViewType(int position, HomeData item) {
        // The view type is the raw HomeData type, so values 0, 1 and 2 must each have their own
        // layout passed to the constructor.
        int type = item.getType();
        return type;
    }
}
