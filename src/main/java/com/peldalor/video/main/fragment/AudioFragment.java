package com.peldalor.video.main.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldalor.video.main.R;
import com.peldalor.video.main.adapter.CategoryAdapter2;
import com.peldalor.video.main.entity.DataCatInfo;
import com.peldalor.video.main.entity.HomeData;
import com.peldalor.video.main.entity.MainData;
import com.peldalor.video.main.ui.audio.AudioPlayerActivity;

import java.util.List;

/**
 * One tab of the listen screen: its rows through CategoryAdapter2 (audio cards). An album opens
 * the audio player with no play_type (0), so back from the player leaves it playing in AudioService,
 * and becomes the host's current entity (the album its now-playing panel reopens).
 */
public class AudioFragment extends MainDataListFragment {

    /** The host screen; AudioActivity implements it. */
    public interface Callback {
        void setCurrentEntity(DataCatInfo entity);
    }

    public static AudioFragment newInstance(List<MainData> rows) {
        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(rowsBundle(rows));
        return fragment;
    }

    @Override
    protected void bindRows(RecyclerView recyclerView, List<HomeData> rows) {
        CategoryAdapter2 adapter = new CategoryAdapter2(activity, rows,
                R.layout.item_cat_audio2t_child, R.layout.item_main1t, R.layout.item_cat_audio2t_child);
        adapter.setItemGroupClickListener(new CategoryAdapter2.OnGroupItemClickListener() {
            @Override
            public void onGroupItemClick(View itemView, DataCatInfo info) {
                if (activity instanceof Callback) {
                    ((Callback) activity).setCurrentEntity(info);
                }
                Intent intent = new Intent(activity, AudioPlayerActivity.class);
                intent.putExtra("id", info.getCon_id());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
