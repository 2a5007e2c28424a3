/*
 * Lists the favourite items of one album, received through the intent, in a two-row sideways grid
 * and lets the user select and delete them. Each FavAlbumInfoEntity carries a check state that the
 * bar buttons and item taps change together: 0 is normal browsing, where a tap opens a player, 1
 * is edit mode unselected and 2 is selected. The handlers change the adapter's own list in place
 * and then notify the adapter. Deletion removes selected items from LocalDatabase and from that
 * list, then returns every item to state 0 through the cancel handler.
 */
package com.peldalor.video.main.ui.myfav;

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
import com.peldalor.video.main.adapter.FavAlbumInfoAdapter;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.base.BackBaseActivity;
import com.peldalor.video.main.entity.FavAlbumEntity;
import com.peldalor.video.main.entity.FavAlbumInfoEntity;
import com.peldalor.video.main.ui.audio.AudioPlayerActivity;
import com.peldalor.video.main.ui.play.PlayerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 我的收藏。
 */
public class MyFavEditActivity extends BackBaseActivity{

    private FavAlbumEntity albumEntity;
    /**
     * Also picks which player a tap in state 0 opens: 1 and 4 open PlayerActivity, 2 opens
     * AudioPlayerActivity, and any other value opens nothing.
     */
    private int listType;// 1:动画, 2:听听, 4:英语
    private TextView storageSizeText;
    private LinearLayout dataLayout;
    private ImageButton deleteButton;
    private TextView checkButton;
    private TextView cancelButton;
    private TextView confirmDeleteButton;
    private RecyclerView recyclerView;
    private FavAlbumInfoAdapter adapter;
    /**
     * Starts empty and is never reassigned, so the adapter built over this same instance sees
     * every clear, add and remove, and the null checks in the handlers always pass.
     */
    private List<FavAlbumInfoEntity> favAlbumInfos=new ArrayList<>();

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_fav_edit;
    }

    @Override
    public void initViews() {
        storageSizeText=findViewById(R.id.tv_phone_size);
        dataLayout=findViewById(R.id.lin_data);
        deleteButton=findViewById(R.id.ib_del);
        checkButton=findViewById(R.id.tv_btn_check);
        cancelButton=findViewById(R.id.tv_btn_cancel);
        confirmDeleteButton=findViewById(R.id.tv_btn_del);
        recyclerView=findViewById(R.id.recyclerView);
        // With HORIZONTAL orientation the span count of 2 sets the number of rows rather than
        // columns, so items flow sideways in two rows.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 2);
        linearLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void bindListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters edit mode by showing the select-all, cancel and confirm buttons and
                // marking every item 1 (unselected). On an empty list nothing happens, so edit
                // mode cannot start without items.
                if(favAlbumInfos!=null&&favAlbumInfos.size()>0){
                    deleteButton.setVisibility(View.GONE);
                    checkButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    confirmDeleteButton.setVisibility(View.VISIBLE);
                    for (FavAlbumInfoEntity entity:
                            favAlbumInfos) {
                        entity.setCheck(1);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select all uses the same bar layout as edit mode but sets every item to 2, so it
                // works straight from browsing or from edit mode.
                if(favAlbumInfos!=null&&favAlbumInfos.size()>0){
                    deleteButton.setVisibility(View.GONE);
                    checkButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    confirmDeleteButton.setVisibility(View.VISIBLE);
                    for (FavAlbumInfoEntity entity:
                            favAlbumInfos) {
                        entity.setCheck(2);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks only for null, not size, so it still resets the bar after a delete has
                // emptied the list.
                if(favAlbumInfos!=null){
                    deleteButton.setVisibility(View.VISIBLE);
                    checkButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    confirmDeleteButton.setVisibility(View.GONE);
                    for (FavAlbumInfoEntity entity:
                            favAlbumInfos) {
                        entity.setCheck(0);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        confirmDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(favAlbumInfos!=null&&favAlbumInfos.size()>0){
                    // Removes through the iterator because List.remove inside a for-each loop
                    // throws ConcurrentModificationException. Each item in state 2 is deleted from
                    // the database by its album_info_id and then dropped from memory, while items
                    // in state 1 stay. Example: states 2, 1, 2 delete two items and leave one.
                    for (Iterator<FavAlbumInfoEntity> iterator =favAlbumInfos.iterator();iterator.hasNext();) {
                        FavAlbumInfoEntity entity=iterator.next();
                        if(entity.isCheck()==2){
                            LocalDatabase.deleteFavAlbumInfo(entity.getAlbum_info_id());
                            iterator.remove();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // dataLayout is shown only when no items remain. In the example above one item
                    // is left, so it is hidden, and deleting every item shows it.
                    if(favAlbumInfos!=null&&favAlbumInfos.size()>0){
                        dataLayout.setVisibility(View.GONE);
                    }else {
                        dataLayout.setVisibility(View.VISIBLE);
                    }
                    // This returns the bar and all items to state 0, also when no items remain.
                    cancelButton.performClick();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view fields used below are not looked up in this method, so they must already be
        // assigned when super.onCreate returns.
        super.onCreate(savedInstanceState);
        listType=getIntent().getIntExtra("type", 1);
        // If the intent carries no album under this key, getTitle on the next line throws
        // NullPointerException.
        albumEntity=(FavAlbumEntity)getIntent().getSerializableExtra("com/peldalor/video/main/com.peldalor.video.main.entity");
        titleText.setText(albumEntity.getTitle());
        // Used and available storage are formatted once at creation and are not refreshed after
        // deletions.
        storageSizeText.setText("已用"+StorageUtils.formatSize(StorageUtils.getUsedSize())+"/可用"+StorageUtils.formatSize(StorageUtils.getAvailableSize()));
        List<FavAlbumInfoEntity> datas=LocalDatabase.findFavAlbumInfos(albumEntity.getAlbum_id());
        if(datas!=null&&datas.size()>0){
            dataLayout.setVisibility(View.GONE);
            // Copies into the existing list instead of assigning a new one, keeping the single
            // instance that the handlers and the adapter share.
            favAlbumInfos.clear();
            favAlbumInfos.addAll(datas);
        }else {
            dataLayout.setVisibility(View.VISIBLE);
        }

        // Of the five item layouts, only the second is the audio list layout; the other four are
        // the same edit layout.
        adapter=new FavAlbumInfoAdapter(context, listType,favAlbumInfos
                , R.layout.item_fragment_my_fav_edit_list
                , R.layout.item_fragment_my_history_audio_list
                , R.layout.item_fragment_my_fav_edit_list
                , R.layout.item_fragment_my_fav_edit_list
                , R.layout.item_fragment_my_fav_edit_list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<FavAlbumInfoEntity>() {
            @Override
            public void onItemClick(View itemView, int viewType, int position, FavAlbumInfoEntity data) {
                // In edit mode a tap toggles the item between 1 and 2. In state 0 it opens a
                // player at this position with the album and the whole list, under the same album
                // key this activity reads its own album from.
                int check=data.isCheck();
                if(check==2){
                    data.setCheck(1);
                    adapter.notifyDataSetChanged();
                }else if(check==1){
                    data.setCheck(2);
                    adapter.notifyDataSetChanged();
                }else {
                    // Type 4 uses the video player just like type 1. The list is sent as
                    // Serializable, which ArrayList implements.
                    if(listType==1||listType==4){
                        Intent intent=new Intent(context,PlayerActivity.class);
                        intent.putExtra("play_type", 1);
                        intent.putExtra("com/peldalor/video/main/com.peldalor.video.main.entity",albumEntity);
                        intent.putExtra("pos",position);
                        intent.putExtra("data",(Serializable)favAlbumInfos);
                        startActivity(intent);
                    }else if(listType==2){
                        Intent intent=new Intent(context,AudioPlayerActivity.class);
                        intent.putExtra("play_type", 1);
                        intent.putExtra("com/peldalor/video/main/com.peldalor.video.main.entity",albumEntity);
                        intent.putExtra("pos",position);
                        intent.putExtra("data",(Serializable)favAlbumInfos);
                        startActivity(intent);
                    }else if(listType==3){

                    }
                }
            }
        });
    }
}
