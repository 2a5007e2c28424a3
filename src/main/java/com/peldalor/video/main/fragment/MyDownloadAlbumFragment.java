/*
 * Shows the downloaded albums of one type in a two-row grid that scrolls sideways, and lets the
 * user select and delete them. newInstance passes the type in, onCreate reads it, and initView
 * loads the matching albums from LocalDatabase into albums, which the adapter draws. An album's
 * check value sets what a tap does: values 1 and 2 toggle selection, and any other value opens
 * MyDownloadEditActivity. deleteChecked relies on the DownloadDatabaseHelper built in
 * onActivityCreated. It removes the selected albums from the local tables, the download database
 * records and the disk, then resets every check to 0 and reports 0 to the host.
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
import com.peldalor.video.main.adapter.DownloadAlbumAdapter;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.DownloadAlbumEntity;
import com.peldalor.video.main.ui.mydownload.MyDownloadEditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的下载专辑
 */

public class MyDownloadAlbumFragment extends BaseFragment  {

    /**
     * Album type, passed to LocalDatabase.findDownloadAlbums and forwarded to
     * MyDownloadEditActivity.
     */
    private int type;
    private LinearLayout emptyView;//数据为空时显示
    private RecyclerView recyclerView;
    /**
     * Handed to the adapter in initView; every later change here is followed by
     * notifyDataSetChanged.
     */
    private List<DownloadAlbumEntity> albums = new ArrayList<>();
    private DownloadAlbumAdapter adapter;

    /**
     * Opened in onActivityCreated against DownloadConfig's database; queryDownloadInfos uses it,
     * so deletion must not run before that callback.
     */
    private DownloadDatabaseHelper downloadManager;

    /**
     * Stores the type under "type" in the arguments bundle; onCreate reads it back and assumes the
     * bundle is present.
     */
    public static MyDownloadAlbumFragment newInstance(int type){
        MyDownloadAlbumFragment item = new MyDownloadAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        item.setArguments(bundle);
        return item;
    }

    /**
     * Host callback set in onAttach; it stays null when the host does not implement
     * OnAlbumCountListener, so callers check it first.
     */
    public OnAlbumCountListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface makes this cast throw; the exception is
        // printed and the listener keeps its earlier value.
        try {
            listener = (OnAlbumCountListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The same cast for the Context overload, so either attach callback may set the listener.
        try {
            listener = (OnAlbumCountListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() is null when the fragment was not built through newInstance, so this line
        // requires newInstance.
        type = bundle.getInt("type");

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_download;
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


        // A null or empty result only shows emptyView and leaves albums as it was.
        List<DownloadAlbumEntity> list = LocalDatabase.findDownloadAlbums(type);
        if(list != null && list.size() > 0){
            emptyView.setVisibility(View.GONE);
            albums.clear();
            albums.addAll(list);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }

        // Of the five layout ids, only the second differs; it points at the audio history item
        // layout.
        adapter = new DownloadAlbumAdapter(activity,albums,
                R.layout.item_fragment_my_download_list,
                R.layout.item_fragment_my_history_audio_list,
                R.layout.item_fragment_my_download_list,
                R.layout.item_fragment_my_download_list,
                R.layout.item_fragment_my_download_list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<DownloadAlbumEntity>(){
            @Override
            public void onItemClick(View view, int viewType, int position, DownloadAlbumEntity item) {
                // Values 1 and 2 mean selection mode, where a tap flips 2 to 1 or 1 to 2 and
                // redraws. Any other value, such as the 0 set after deletion, opens the edit
                // screen for this album with the same type.
                int check = item.isCheck();
                if(check == 2){
                    //改为不选中
                    item.setCheck(1);
                    adapter.notifyDataSetChanged();
                }else if(check == 1){
                    //改为选中
                    item.setCheck(2);
                    adapter.notifyDataSetChanged();
                }else{
                    Intent intent = new Intent(activity, MyDownloadEditActivity.class);
                    intent.putExtra("type",type);
                    // The album goes into the intent under this literal key, so the receiving
                    // screen must read it with the identical string.
                    intent.putExtra("com/peldalor/video/main/com.peldalor.video.main.entity",item);
                    startActivity(intent);
                }
            }
        });


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logError("====onActivityCreated==");
        // queryDownloadInfos and deleteDownloadFiles depend on this helper, so it must exist
        // before any deletion.
        downloadManager = new DownloadDatabaseHelper(activity, DownloadConfig.getDbName());
    }


    /**
     * 全选/全部不选中
     */
    public void setAllChecked(int check){
        // On an empty list this only shows emptyView and does not notify the adapter. Otherwise
        // every album gets the given value: 2 selects all, 1 clears the selection, and 0 leaves
        // selection mode.
        if (albums == null || albums.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }else{
            emptyView.setVisibility(View.GONE);
        }

        for(DownloadAlbumEntity o  : albums){
            o.setCheck(check);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * 查出专辑下的下载信息列表
     */
    private DownloadInfo[] queryDownloadInfos(int album_id) {
        Query2 queryParameter = new Query2();

        // Download records are matched by a task_id that holds the album id as a string, so album
        // 42 queries task_id = "42".
        queryParameter.setWhere(new QueryBuilder<>().whereString("task_id",Operators.equal(), String.valueOf(album_id)));

        DownloadInfo[] infos = downloadManager.query(queryParameter);

        return infos;
    }

    /**
     * 删除专辑下所有的下载文件
     */
    private void deleteDownloadFiles(int album_id){
        // For each record, DefaultDownloadManager.delete is called with false, then the file and
        // its ".tmp" sibling are removed, for example /x/a.mp4 and /x/a.mp4.tmp. Missing files are
        // skipped and delete results are ignored.
        DownloadInfo[] infos = queryDownloadInfos(album_id);
        if(infos != null && infos.length > 0){
            for(DownloadInfo info : infos){
                DefaultDownloadManager.getInstance(activity).delete(false,info.getUri(),null);

                File downloadFile = new File(info.getFilePath());
                if(downloadFile.exists()){
                    downloadFile.delete();
                }
                String tmpPath = info.getFilePath() + ".tmp";
                File tmpFile = new File(tmpPath);
                if(tmpFile.exists()){
                    tmpFile.delete();
                }
            }
        }
    }



    /**
     * 删除已选中的
     */
    public void deleteChecked(){
        if (albums == null || albums.size() <= 0) {
            return;
        }

        // Iterator.remove lets entries be dropped during traversal; removing from albums inside a
        // for-each would throw ConcurrentModificationException.
        Iterator iterator = albums.iterator();
        while (iterator.hasNext())
        {
            DownloadAlbumEntity entity = (DownloadAlbumEntity)iterator.next();
            // Only albums with check 2 are deleted, in this order: the album row and its info rows
            // in LocalDatabase, then the download records and files, then the list entry.
            if(entity.isCheck() == 2){
                LocalDatabase.deleteDownloadAlbum(entity.getAlbum_id());
                LocalDatabase.deleteDownloadAlbumInfos(entity.getAlbum_id());
                deleteDownloadFiles(entity.getAlbum_id());
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
        if(albums != null && albums.size() > 0){
            emptyView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }

        // Resets the remaining albums to 0 so taps open the edit screen again; if the list is now
        // empty, this only shows emptyView.
        setAllChecked(0);

        if(listener != null){
            // Always reports 0 after a deletion, however many albums were removed.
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
    public interface OnAlbumCountListener {
        void onCountChanged(int count);
    }

}
