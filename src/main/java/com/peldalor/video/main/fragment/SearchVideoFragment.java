/*
 * Shows a list of search results handed in at creation in a two-row, sideways-scrolling grid,
 * using DataCatListAdapter with the list item layout, and opens a screen chosen by each tapped
 * item's type. newInstance stores the list under "list" and onCreate reads it back. initView finds
 * the views and sets the layout manager. onActivityCreated builds the adapter, attaches the click
 * handler and picks between the grid and the empty-state layout, relying on the views found in
 * initView.
 */
package com.peldalor.video.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrarel.module.common.base.BaseFragment;
import com.zenrarel.module.common.device.Logger;
import com.zenrarel.module.common.device.ToastUtils;
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.peldalor.video.main.R;
import com.peldalor.video.main.adapter.DataCatListAdapter;
import com.peldalor.video.main.entity.db_entity.DataCatEntity;
import com.peldalor.video.main.ui.audio.AudioPlayerActivity;
import com.peldalor.video.main.ui.play.PlayerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchVideoFragment extends BaseFragment {

    /**
     * The list is cast to Serializable, so the caller must pass a serializable List implementation
     * such as ArrayList, or the cast throws ClassCastException.
     */
    public static SearchVideoFragment newInstance(List<DataCatEntity>data) {
        SearchVideoFragment dialog = new SearchVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) data);
        dialog.setArguments(bundle);
        return dialog;
    }

    private LinearLayout dataLayout;
    private RecyclerView recyclerView;
    private DataCatListAdapter adapter;

    /**
     * This starting list is replaced in onCreate and becomes null if the "list" argument is
     * absent.
     */
    private List<DataCatEntity>dataList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_animation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unchecked; a null result is caught in onActivityCreated, which then shows
        // the empty-state layout.
        dataList = (List<DataCatEntity>) getArguments().getSerializable("list");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        dataLayout = (LinearLayout) rootView.findViewById(R.id.lin_data);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // Two spans laid out horizontally fill two rows that scroll sideways, so seven items take
        // four columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity,2);
        gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        adapter = new DataCatListAdapter(activity,dataList,R.layout.item_fragment_search_list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<DataCatEntity>() {
            @Override
            public void onItemClick(View v, int type, int position, DataCatEntity item) {
                // Concatenation turns the numeric type into a string, so type 4 becomes "4". Types
                // 1 and 4 both open PlayerActivity, 2 opens AudioPlayerActivity with play_type 4,
                // 3 and 5 only show a short toast with the id, and other values are ignored.
                String cat = ""+item.getType();
                Logger.logError("====type==" + cat);
                if ("1".equals(cat)){

                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra("id",item.getId());
                    startActivity(intent);

                }else if ("2".equals(cat)){
                    Intent intent = new Intent(activity, AudioPlayerActivity.class);
                    intent.putExtra("id",item.getId());
                    intent.putExtra("play_type",4);
                    startActivity(intent);
                }else if ("3".equals(cat)){
                    ToastUtils.showShortFormatNow("==绘本==id==" + item.getId());
                }else if ("4".equals(cat)){

                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra("id",item.getId());
                    startActivity(intent);

                }else if ("5".equals(cat)){
                    ToastUtils.showShortFormatNow("==学堂==id==" + item.getId());
                }
            }
        });

        // The empty state is shown only for a null or empty list; otherwise it is hidden and the
        // adapter is told to redraw.
        if (dataList!= null && dataList.size() > 0){
            dataLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }else{
            dataLayout.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
    @Override
    public float getSizeInDp() {
        return 0;
    }
}
