/*
 * Shows the favourite albums of one type, read from LocalDatabase, in a two-row horizontally
 * scrolling grid. The list is loaded once in initView. A tap flips a row's check value between 1
 * and 2, and on any other value opens MyFavEditActivity for that album. setAllChecked and
 * deleteChecked are public so code outside the fragment can call them. deleteChecked drops the
 * rows marked 2 from both the list and the database, then reports 0 to listener.
 */
package com.peldalor.video.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrarel.module.common.base.BaseFragment;
import com.zenrarel.module.common.device.Logger;
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.peldalor.video.main.R;
import com.peldalor.video.main.adapter.FavAlbumAdapter;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.FavAlbumEntity;
import com.peldalor.video.main.ui.myfav.MyFavEditActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的收藏
 */
public class FavFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreate. It filters the LocalDatabase query and is passed on to
     * MyFavEditActivity.
     */
    private int type;
    private FavAlbumAdapter adapter;
    /**
     * The list the adapter shows: filled once in initView and shrunk by deleteChecked.
     */
    private List<FavAlbumEntity> favAlbums = new ArrayList<>();

    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    /**
     * Set by setOnChangedListener or from the host in onAttach, and whichever runs last wins. A
     * host that does not implement the interface leaves the earlier value in place.
     */
    public OnFavChangedListener listener;


    public interface OnFavChangedListener {
        void onCountChanged(int count);
    }

    public FavFragment() {

    }

    public static FavFragment newInstance(int type) {
        FavFragment testFragmentMy = new FavFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        testFragmentMy.setArguments(bundle);
        return testFragmentMy;
    }

    public void setOnChangedListener(OnFavChangedListener mOnChangedListener) {
        this.listener = mOnChangedListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is caught and printed, so attaching to a host without the interface
            // does not throw.
            listener = (OnFavChangedListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnFavChangedListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Needs the arguments from newInstance; without them getArguments() returns null and this
        // line throws.
        type = bundle.getInt("type");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_fav;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        emptyView = rootView.findViewById(R.id.lin_data);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        //获取本地数据库收藏
        List<FavAlbumEntity> itemList = LocalDatabase.findFavAlbums(type);
        // A null or empty result leaves favAlbums as it was and shows the empty view.
        if (itemList != null && itemList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            favAlbums.clear();
            favAlbums.addAll(itemList);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // Built after favAlbums is filled, so the first layout pass already has the rows.
        adapter = new FavAlbumAdapter(activity, favAlbums, R.layout.item_fragment_my_fav_list,
                R.layout.item_fragment_my_history_audio_list, R.layout.item_fragment_my_fav_list,
                R.layout.item_fragment_my_fav_list, R.layout.item_fragment_my_fav_list);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<FavAlbumEntity>() {
            @Override
            public void onItemClick(View v, int viewType, int position, FavAlbumEntity entity) {
                // Values 1 and 2 flip into each other and consume the tap. Any other value, such
                // as 0 after setAllChecked(0), opens the edit screen with this album.
                int check = entity.isCheck();
                if (check == 2) {
                    entity.setCheck(1);
                    adapter.notifyDataSetChanged();
                    return;
                }
                if (check == 1) {
                    entity.setCheck(2);
                    adapter.notifyDataSetChanged();
                    return;
                }

                Intent intent = new Intent(activity, MyFavEditActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("com/peldalor/video/main/com.peldalor.video.main.entity", entity);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logError("====onActivityCreated==");
    }

    /**
     * 全选/全不选
     */
    public void setAllChecked(int isChecked) {
        // Gives every row the check value isChecked. An empty list only shows the empty view and
        // skips the redraw.
        if (favAlbums != null && favAlbums.size() > 0) {
            emptyView.setVisibility(View.GONE);
            for (FavAlbumEntity favAlbumEntity : favAlbums) {
                favAlbumEntity.setCheck(isChecked);
            }
            adapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 删除选中的
     */
    public void deleteChecked() {
        // The same list as favAlbums, so removing through the iterator shrinks what the adapter
        // shows without a ConcurrentModificationException.
        final List<FavAlbumEntity> checkFavAlbums = favAlbums;
        if (checkFavAlbums == null || checkFavAlbums.size() <= 0) {
            return;
        }
        Iterator<FavAlbumEntity> it = checkFavAlbums.iterator();
        while (it.hasNext()) {
            FavAlbumEntity entity = it.next();
            if (entity.isCheck() == 2) {
                // The album row and its info rows are both deleted by album id before the entry
                // leaves the list. Example: rows A(2), B(0) leave only B.
                LocalDatabase.deleteFavAlbum(entity.getAlbum_id());
                LocalDatabase.deleteFavAlbumInfos(entity.getAlbum_id());
                it.remove();
            }
        }

        adapter.notifyDataSetChanged();
        if (favAlbums != null && favAlbums.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // Resets any remaining rows to 0 so that taps open the edit screen again, then listener is
        // told 0.
        setAllChecked(0);
        if (null != listener) {
            listener.onCountChanged(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logError("====onResume==");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logError("====onPause==");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logError("====onDestroy==");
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
