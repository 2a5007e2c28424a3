/*
 * Shows the locally stored playback history of one album in a two-row horizontal grid, and lets
 * the user select entries to delete or open an entry in a player. onCreate loads the entries from
 * LocalDatabase into albumInfos. The adapter holds that same list, so every handler edits
 * albumInfos and then calls notifyDataSetChanged. In normal mode the list starts with a
 * placeholder entry of id -100 and every check flag is 0. The delete button enters edit mode by
 * removing the placeholder and setting the flags to 1, and cancel restores both. An item tap
 * toggles its flag in edit mode, or in normal mode launches PlayerActivity or AudioPlayerActivity
 * according to the history type.
 */
package com.peldalor.video.main.ui.myhistory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarel.module.common.device.StorageUtils;
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.peldalor.video.main.R;
import com.peldalor.video.main.adapter.HistoryAlbumInfoAdapter;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.base.BackBaseActivity;
import com.peldalor.video.main.entity.HistoryAlbumEntity;
import com.peldalor.video.main.entity.HistoryAlbumInfoEntity;
import com.peldalor.video.main.ui.audio.AudioPlayerActivity;
import com.peldalor.video.main.ui.play.PlayerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyHistoryEditActivity extends BackBaseActivity {

    /**
     * Serialized album passed in by the caller; its album id selects the history rows and it is
     * forwarded to the player.
     */
    private HistoryAlbumEntity album;
    private RecyclerView recyclerView;
    private TextView sizeText;
    private LinearLayout dataLayout;
    /**
     * Intent extra "type", defaulting to 1; 1 and 4 open PlayerActivity, 2 opens
     * AudioPlayerActivity, and any other value makes item taps do nothing.
     */
    private int historyType;
    /**
     * Passed to the adapter itself, so edits here show after notifyDataSetChanged. Check flags are
     * 0 for normal mode, 1 for unselected in edit mode and 2 for selected.
     */
    private List<HistoryAlbumInfoEntity> albumInfos = new ArrayList<>();
    private HistoryAlbumInfoAdapter adapter;
    private ImageButton deleteButton;
    private TextView checkButton;
    private TextView cancelButton;
    private TextView confirmDeleteButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_history_edit;
    }

    @Override
    public void initViews() {
        sizeText = (TextView) findViewById(R.id.tv_phone_size);
        dataLayout = (LinearLayout) findViewById(R.id.lin_data);
        deleteButton = (ImageButton) findViewById(R.id.ib_del);
        checkButton = (TextView) findViewById(R.id.tv_btn_check);
        cancelButton = (TextView) findViewById(R.id.tv_btn_cancel);
        confirmDeleteButton = (TextView) findViewById(R.id.tv_btn_del);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A span count of 2 with horizontal orientation lays the entries out in two rows that
        // scroll sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void initListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means no placeholder was inserted and there is nothing to edit, so
                // the tap is ignored.
                if (albumInfos != null && albumInfos.size() > 0) {
                    //编辑状态
                    deleteButton.setVisibility(View.GONE);
                    checkButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    confirmDeleteButton.setVisibility(View.VISIBLE);
                    // Index 0 holds the placeholder in normal mode; removing it keeps it out of
                    // selection and deletion. The button hides itself above, so this cannot run
                    // twice in a row.
                    albumInfos.remove(0);
                    for (HistoryAlbumInfoEntity info : albumInfos) {
                        info.setCheck(1);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumInfos != null && albumInfos.size() > 0) {
                    //编辑状态
                    deleteButton.setVisibility(View.GONE);
                    checkButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    confirmDeleteButton.setVisibility(View.VISIBLE);
                    // Marks every entry as selected, so a following confirm deletes all of them.
                    for (HistoryAlbumInfoEntity info : albumInfos) {
                        info.setCheck(2);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteButton.setVisibility(View.VISIBLE);
                checkButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                confirmDeleteButton.setVisibility(View.GONE);
                // The placeholder comes back only when entries remain; after everything is deleted
                // the list stays empty and the empty-state layout stays shown.
                if (albumInfos != null && albumInfos.size() > 0) {
                    for (HistoryAlbumInfoEntity info : albumInfos) {
                        info.setCheck(0);
                    }
                    // Same id -100 as in onCreate, so the item click handler treats it as the
                    // placeholder (id not above 0).
                    HistoryAlbumInfoEntity entity = new HistoryAlbumInfoEntity();
                    entity.setId(-100);
                    albumInfos.add(0, entity);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        confirmDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumInfos != null && albumInfos.size() > 0) {
                    // Removing through the iterator avoids ConcurrentModificationException during
                    // the loop. Example: with [A, B, C] and only B flagged 2, B's album_info_id is
                    // deleted from the database and the list becomes [A, C].
                    Iterator<HistoryAlbumInfoEntity> iterator = albumInfos.iterator();
                    while (iterator.hasNext()) {
                        HistoryAlbumInfoEntity entity = iterator.next();
                        if (entity.isCheck() == 2) {
                            //删除
                            LocalDatabase.deleteHistoryAlbumInfo(entity.getAlbum_info_id());
                            iterator.remove();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    if (albumInfos  != null && albumInfos.size() > 0) {//有剧集
                        dataLayout.setVisibility(View.GONE);
                    } else {//无剧集
                        dataLayout.setVisibility(View.VISIBLE);
                    }
                    // Leaves edit mode through the cancel handler, which resets the flags to 0 and
                    // puts the placeholder back in front, e.g. [A, C] becomes [placeholder, A, C].
                    cancelButton.performClick();
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyType = getIntent().getIntExtra("type", 1);
        // album is dereferenced right below, so the caller must supply this extra or a
        // NullPointerException follows.
        album = (HistoryAlbumEntity) getIntent().getSerializableExtra("com/peldalor/video/main/com.peldalor.video.main.entity");
        titleText.setText(album.getTitle());
        sizeText.setText("已用" + StorageUtils.formatSize(StorageUtils.getUsedSize()) + "/" +
                "可用" + StorageUtils.formatSize(StorageUtils.getAvailableSize()));

        // The placeholder is added to the queried list before copying, so albumInfos starts with
        // it. With no rows the list stays empty and has no placeholder.
        List<HistoryAlbumInfoEntity> albumInfo = LocalDatabase.findHistoryAlbumInfos(album.getAlbum_id());
        if (albumInfo != null && albumInfo.size() > 0) {
            dataLayout.setVisibility(View.GONE);
            albumInfos.clear();
            HistoryAlbumInfoEntity entity = new HistoryAlbumInfoEntity();
            entity.setId(-100);
            albumInfo.add(0, entity);
            albumInfos.addAll(albumInfo);
        } else {
            dataLayout.setVisibility(View.VISIBLE);
        }
        adapter = new HistoryAlbumInfoAdapter(context, historyType, albumInfos, R.layout.item_fragment_my_history_edit_list, R.layout.item_fragment_my_history_audio_list, R.layout.item_fragment_my_history_edit_list, R.layout.item_fragment_my_history_edit_list, R.layout.item_fragment_my_history_edit_list);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<HistoryAlbumInfoEntity>() {
            @Override
            public void onItemClick(View view, int viewType, int pos2, HistoryAlbumInfoEntity albumInfo) {


                // The flag picks the action: 2 and 1 toggle selection in edit mode, and 0 means
                // normal mode and opens a player.
                int check = albumInfo.isCheck();
                if (check == 2) {//选中
                    albumInfo.setCheck(1);
                    adapter.notifyDataSetChanged();
                } else if (check == 1) {//未选中
                    albumInfo.setCheck(2);
                    adapter.notifyDataSetChanged();
                } else {//正常
                    //判断条目的位置，哪种播放类型
                    if (albumInfo.getId() > 0) {//正常
                        int pos;
                        // The copy lets the placeholder be dropped for the player without shifting
                        // the shared list.
                        List<HistoryAlbumInfoEntity> infos = new ArrayList<>();
                        infos.addAll(albumInfos);
                        switch (historyType) {
                            case 1:
                            case 4:
                                //视频播放
                                infos.remove(0);
                                // pos2 counts the placeholder, so subtracting 1 indexes the copy
                                // that lacks it; tapping adapter position 3 sends pos 2.
                                pos = pos2 - 1;
                                Intent intent = new Intent(context, PlayerActivity.class);
                                intent.putExtra("play_type", 2);
                                intent.putExtra("com/peldalor/video/main/com.peldalor.video.main.entity", album);
                                intent.putExtra("pos", pos);
                                // The copy is an ArrayList, so the Serializable cast holds.
                                intent.putExtra("data", (Serializable) infos);
                                startActivity(intent);
                                break;
                            case 2:
                                //音频播放
                                infos.remove(0);
                                pos = pos2 - 1;
                                Intent intent3 = new Intent(context, AudioPlayerActivity.class);
                                intent3.putExtra("play_type", 2);
                                intent3.putExtra("com/peldalor/video/main/com.peldalor.video.main.entity", album);
                                intent3.putExtra("pos", pos);
                                intent3.putExtra("data", (Serializable) infos);
                                startActivity(intent3);
                                break;
                        }
                    } else {
                        //空信息（占位条目）
                        switch (historyType) {
                            case 1:
                            case 4:
                                // Tapping the placeholder passes only the album id, with no start
                                // position or history list.
                                Intent intent2 = new Intent(context, PlayerActivity.class);
                                intent2.putExtra("id", album.getAlbum_id());
                                startActivity(intent2);
                                break;
                            case 2:
                                Intent intent3 = new Intent(context, AudioPlayerActivity.class);
                                intent3.putExtra("id", album.getAlbum_id());
                                // The audio path adds play_type 4, while the video path sends only
                                // the id.
                                intent3.putExtra("play_type", 4);
                                startActivity(intent3);
                                break;
                        }
                    }
                }
            }
        });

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
