/*
 * Lists the finished downloads of one album and keeps a placeholder entry at index 0. A tap opens
 * the video or audio player or toggles selection. newInstance packs the type and album, and
 * onCreate unpacks them; initView builds the grid and the adapter over albumInfos, then
 * onActivityCreated opens the download database and fills the list through loadAlbumInfos, so
 * initView must run first. Records are found by task_id equal to the album id and task_status 5,
 * and each record's tag is parsed as the album info id used for LocalDatabase lookups.
 * deleteChecked removes the selected entries from LocalDatabase, the download records and the
 * disk, then restores the placeholder.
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
import com.zenrarel.module.download.DefaultDownloadManager;
import com.zenrarel.module.download.DownloadConfig;
import com.zenrarel.module.download.database.DownloadDatabaseHelper;
import com.zenrarel.module.download.query.Operators;
import com.zenrarel.module.download.query.Query2;
import com.zenrarel.module.download.query.QueryBuilder;
import com.zenrarel.module.download.model.DownloadInfo;
import com.peldalor.video.main.R;
import com.peldalor.video.main.adapter.DownloadAlbumInfoAdapter;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.DownloadAlbumEntity;
import com.peldalor.video.main.entity.DownloadAlbumInfoEntity;
import com.peldalor.video.main.ui.audio.AudioPlayerActivity;
import com.peldalor.video.main.ui.play.PlayerActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 专辑下已下载完成的列表
 */

public class MyDownloadFinishFragment extends BaseFragment  {

    /**
     * Media type: 1 and 4 open PlayerActivity, 2 opens AudioPlayerActivity, and any other value
     * opens nothing on a tap.
     */
    private int type;
    private LinearLayout emptyView;//数据为空时显示
    private RecyclerView recyclerView;
    /**
     * The album whose items are listed; its album_id drives every query and is sent to the
     * players.
     */
    private DownloadAlbumEntity album;
    /**
     * Index 0 holds the -100 placeholder after loading, except after setAllChecked(1) removes it;
     * the click handler and setAllChecked both rely on that position.
     */
    private List<DownloadAlbumInfoEntity> albumInfos = new ArrayList<>();
    private DownloadAlbumInfoAdapter adapter;

    private DownloadDatabaseHelper downloadManager;

    /**
     * DownloadAlbumEntity is stored as a Serializable under the same literal key that onCreate
     * reads.
     */
    public static MyDownloadFinishFragment newInstance(int type,DownloadAlbumEntity album){
        MyDownloadFinishFragment item = new MyDownloadFinishFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putSerializable("com/peldalor/video/main/com.peldalor.video.main.entity",album);
        item.setArguments(bundle);
        return item;
    }

    /**
     * Host callback; it is null when the host does not implement OnAlbumInfoCountListener, so
     * deletion checks it before each call.
     */
    public OnAlbumInfoCountListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface makes this cast throw; the exception is
        // printed and listener keeps its earlier value.
        try {
            listener = (OnAlbumInfoCountListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (OnAlbumInfoCountListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        // Both values need the arguments from newInstance; without them getArguments() is null
        // here.
        album = (DownloadAlbumEntity) bundle.getSerializable("com/peldalor/video/main/com.peldalor.video.main.entity");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_downloadfinish;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        emptyView = rootView.findViewById(R.id.lin_data);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        //创建网格布局
        GridLayoutManager linearLayoutManager = new GridLayoutManager(activity, 2);
        //水平方向
        linearLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Unlike the album list, this adapter also receives type; only the second layout id points
        // at the audio history item.
        adapter = new DownloadAlbumInfoAdapter(activity,type,albumInfos,
                R.layout.item_fragment_my_downloadfinish_list,
                R.layout.item_fragment_my_history_audio_list,
                R.layout.item_fragment_my_downloadfinish_list,
                R.layout.item_fragment_my_downloadfinish_list,
                R.layout.item_fragment_my_downloadfinish_list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<DownloadAlbumInfoEntity>(){
            @Override
            public void onItemClick(View view, int viewType, int position, DownloadAlbumInfoEntity item) {
                // Checks 2 and 1 mean selection mode and toggle on each tap; any other value plays
                // the item.
                int check = item.isCheck();
                if(check == 2){
                    //改为不选中
                    item.setCheck(1);
                    adapter.notifyDataSetChanged();
                }else if(check == 1){
                    //改为选中
                    item.setCheck(2);
                    adapter.notifyDataSetChanged();
                }else {
                    // A positive id plays this entry within the list. The -100 placeholder takes
                    // the else branch and opens the player with only the album id.
                    if(item.getId() > 0){
                        // The player gets a copy without the placeholder, so the tapped position
                        // shifts by one: tapping position 3 passes pos 2 into the list of real
                        // entries.
                        List<DownloadAlbumInfoEntity> tempList = new ArrayList<>();
                        tempList.addAll(albumInfos);
                        if(type == 1 || type == 4 ){
                            //跳转到视频播放页
                            tempList.remove(0);
                            int pos = position - 1;
                            Intent intent = new Intent(activity, PlayerActivity.class);
                            // play_type 3 is sent with album, pos and data. The placeholder branch
                            // sends only the album id, adding play_type 4 for audio and no
                            // play_type for video.
                            intent.putExtra("play_type",3);
                            intent.putExtra("com/peldalor/video/main/com.peldalor.video.main.entity",album);
                            intent.putExtra("pos",pos);
                            intent.putExtra("data",(Serializable)tempList);
                            startActivity(intent);
                        }else if(type == 2 ){
                            //跳转到音频播放页
                            tempList.remove(0);
                            int pos = position - 1;
                            Intent intent = new Intent(activity, AudioPlayerActivity.class);
                            intent.putExtra("play_type",3);
                            intent.putExtra("com/peldalor/video/main/com.peldalor.video.main.entity",album);
                            intent.putExtra("pos",pos);
                            intent.putExtra("data",(Serializable)tempList);
                            startActivity(intent);
                        }
                    }else{
                        if(type == 1 || type == 4 ){
                            //跳转到视频播放页
                            Intent intent = new Intent(activity, PlayerActivity.class);
                            intent.putExtra("id",album.getAlbum_id());
                            startActivity(intent);

                        }else if(type == 2 ){
                            //跳转到音频播放页
                            Intent intent = new Intent(activity, AudioPlayerActivity.class);
                            intent.putExtra("id",album.getAlbum_id());
                            intent.putExtra("play_type",4);
                            startActivity(intent);
                        }
                    }
                }
            }
        });


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logError("====onActivityCreated==");
        // Created before loadAlbumInfos because its query goes through this helper; loadAlbumInfos
        // also uses emptyView and adapter from initView.
        downloadManager = new DownloadDatabaseHelper(activity, DownloadConfig.getDbName());

        loadAlbumInfos(album.getAlbum_id());
    }

    /**
     * 查出专辑下已完成的信息列表
     */
    private DownloadInfo[] queryFinishedInfos(int album_id) {
        Query2 queryParameter = new Query2();
        // Matches this album's records; for album 42 the filter is task_status = 5 and task_id =
        // "42". deleteInfo reuses the same query.
        queryParameter.setWhere(new QueryBuilder<>().whereInt("task_status",Operators.equal(), 5).and()
                .whereString("task_id",Operators.equal(), String.valueOf(album_id)));

        DownloadInfo[] infos = downloadManager.query(queryParameter);

        return infos;
    }

    /**
     * 只显示专辑下已下载完成的
     * 加载专辑的详情
     */
    private void loadAlbumInfos(int album_id){
        DownloadInfo[] infos = queryFinishedInfos(album_id);
        // With no matching records, only emptyView is shown and albumInfos keeps its earlier
        // contents.
        if(infos != null && infos.length > 0){
            emptyView.setVisibility(View.GONE);
            albumInfos.clear();
            // The placeholder is inserted before the records so that it sits at index 0.
            DownloadAlbumInfoEntity entity = new DownloadAlbumInfoEntity();
            entity.setId(-100);
            albumInfos.add(0,entity);
            for(DownloadInfo o :infos){
                // The tag must be a decimal album info id, or NumberFormatException stops the
                // load. Records without a LocalDatabase row are skipped, so the list can be
                // shorter than infos.
                int album_info_id = Integer.parseInt(o.getTag());
                DownloadAlbumInfoEntity entity2 = LocalDatabase.findDownloadAlbumInfo(album_info_id);
                if(entity2 != null){
                    albumInfos.add(entity2);
                }

            }
            adapter.notifyDataSetChanged();

        }else{
            emptyView.setVisibility(View.VISIBLE);

        }
    }



    /**
     * 全选/全部不选中
     */
    public void setAllChecked(int check){
        // An empty list only shows emptyView and returns without notifying the adapter.
        if (albumInfos == null || albumInfos.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }else{
            emptyView.setVisibility(View.GONE);
        }

        for(DownloadAlbumInfoEntity o  : albumInfos){
            o.setCheck(check);
        }
        // Passing 1 drops index 0, which holds the placeholder after loading, so it cannot be
        // selected. Passing 0 puts a fresh -100 placeholder back at index 0 unless an entry with a
        // negative id is already present. Passing 2 leaves the list as it is, placeholder
        // included.
        if(check == 1){
            albumInfos.remove(0);
        }else if(check == 0){
            boolean flag = false;
            for(DownloadAlbumInfoEntity o  : albumInfos){
                if(o.getId() < 0){
                    flag = true;
                    break;
                }
            }
            if(!flag){
                DownloadAlbumInfoEntity entity = new DownloadAlbumInfoEntity();
                entity.setId(-100);
                albumInfos.add(0,entity);
            }
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * 删除专辑下指定的下载文件
     */
    private void deleteInfo(int album_info_id){
        int album_id = album.getAlbum_id();
        // Re-queries all finished records of the album and handles each one whose tag parses to
        // album_info_id: the manager entry, the file and its ".tmp" sibling are removed.
        DownloadInfo[] infos = queryFinishedInfos(album_id);
        if(infos != null && infos.length > 0){
            for(DownloadInfo info : infos) {
                if (Integer.parseInt(info.getTag()) == album_info_id) {
                    DefaultDownloadManager.getInstance(activity).delete(false, info.getUri(), null);

                    File downloadFile = new File(info.getFilePath());
                    if (downloadFile.exists()) {
                        downloadFile.delete();
                    }
                    String tmpPath = info.getFilePath() + ".tmp";
                    File tmpFile = new File(tmpPath);
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                }
            }

            // Redraws, updates emptyView and reports 0 on every call, so deleteChecked triggers
            // these once per deleted entry and again at its end.
            adapter.notifyDataSetChanged();
            if(albumInfos != null && albumInfos.size() > 0){
                emptyView.setVisibility(View.GONE);
            }else{
                emptyView.setVisibility(View.VISIBLE);
            }

            if(listener != null){
                listener.onCountChanged2(0);
            }
        }
    }


    /**
     * 删除已选中的
     */
    public void deleteChecked(){
        if (albumInfos == null || albumInfos.size() <= 0) {
            return;
        }

        // Iterator.remove lets selected entries leave albumInfos during traversal without
        // ConcurrentModificationException.
        Iterator iterator = albumInfos.iterator();
        while (iterator.hasNext())
        {
            DownloadAlbumInfoEntity entity = (DownloadAlbumInfoEntity)iterator.next();
            // For a selected entry, the LocalDatabase row goes first, then deleteInfo removes its
            // download record and files, then the list entry is dropped.
            if(entity.isCheck() == 2){
                LocalDatabase.deleteDownloadAlbumInfo(entity.getAlbum_info_id());
                deleteInfo(entity.getAlbum_info_id());
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
        if(albumInfos != null && albumInfos.size() > 0){
            emptyView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }

        // Resets every check to 0 and brings back the placeholder if it was removed. If albumInfos
        // is now empty, this only shows emptyView and no placeholder returns.
        setAllChecked(0);

        if(listener != null){
            // Reports 0 however many entries were deleted.
            listener.onCountChanged2(0);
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
    public float getSizeInDp() {
        return 0;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * Host callback that receives a count; this fragment only ever passes 0.
     */
    public interface OnAlbumInfoCountListener {
        void onCountChanged2(int count);
    }


}
