package com.peldalor.video.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenrarel.module.common.base.BaseFragment;
import com.peldalor.video.main.R;
import com.peldalor.video.main.adapter.CategoryAdapter;
import com.peldalor.video.main.entity.DataCatInfo;
import com.peldalor.video.main.entity.HomeData;
import com.peldalor.video.main.entity.MainData;
import com.peldalor.video.main.ui.play.PlayerActivity;

import java.io.Serializable;
import java.util.List;

/**
 * One tab of a category screen: the rows MainDataFactory built for it (HomeData types 0, 1 and 2),
 * side by side in a horizontal list. Here an album opens the video player with its id, as a video
 * row on the home screen does.
 */
public class MainDataListFragment extends BaseFragment {

    private List<HomeData> rows;

    public static MainDataListFragment newInstance(List<MainData> rows) {
        MainDataListFragment fragment = new MainDataListFragment();
        fragment.setArguments(rowsBundle(rows));
        return fragment;
    }

    /** The rows go into the arguments under "list"; MainDataFactory's lists are ArrayLists. */
    static Bundle rowsBundle(List<MainData> rows) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) rows);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rows = (List<HomeData>) getArguments().getSerializable("list");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_data_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        bindRows(recyclerView, rows);
    }

    /** Layouts by row type: 0 image and title, 1 a two-row grid of albums, 2 a wide image. */
    protected void bindRows(RecyclerView recyclerView, List<HomeData> rows) {
        CategoryAdapter adapter = new CategoryAdapter(activity, rows,
                R.layout.item_cat1t_child, R.layout.item_main1t, R.layout.item_cat1t_child);
        adapter.setOnItemGroupClick(new CategoryAdapter.OnItemGroupClickListener() {
            @Override
            public void onItemClick(View v, DataCatInfo info) {
                Intent intent = new Intent(activity, PlayerActivity.class);
                intent.putExtra("id", info.getCon_id());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
