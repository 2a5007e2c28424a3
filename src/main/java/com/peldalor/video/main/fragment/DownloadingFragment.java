/*
 * Lists the download tasks of one album, given through newInstance, in a two-row horizontally
 * scrolling grid and keeps their progress current. onActivityCreated opens the download database
 * and fills albumInfos from tasks whose task_id equals the album id and whose status is not 5,
 * pairing each task with its row from LocalDatabase. It then registers downloadListener, which
 * copies bytes, size and status from each callback into the matching row until onDestroy removes
 * it. A tap flips a row's check value between 1 and 2, or, on any other value, resumes or cancels
 * that row's task. deleteChecked removes rows marked 2 together with their tasks and files, and
 * reports a count of 0 to the host listener.
 */
package com.peldalor.video.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrarel.module.common.base.BaseFragment;
import com.zenrarel.module.common.device.Logger;
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.zenrarel.module.download.AbstractTaskListener;
import com.zenrarel.module.download.DefaultDownloadManager;
import com.zenrarel.module.download.DownloadConfig;
import com.zenrarel.module.download.database.DownloadDatabaseHelper;
import com.zenrarel.module.download.query.Operators;
import com.zenrarel.module.download.query.Query2;
import com.zenrarel.module.download.query.QueryBuilder;
import com.zenrarel.module.download.model.DownloadInfo;
import com.peldalor.video.main.R;
import com.peldalor.video.main.adapter.DownloadTaskAdapter;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.DownloadAlbumEntity;
import com.peldalor.video.main.entity.DownloadAlbumInfoEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 下载中fragment
 */
public class DownloadingFragment extends BaseFragment {

    /**
     * queryDownloadInfos reads through this helper, so it must be set before loadAlbums, a tap on
     * an unchecked row, or deleteChecked runs.
     */
    private DownloadDatabaseHelper downloadLoader;
    /**
     * Read from the arguments in onCreate and passed to the adapter.
     */
    private int type;
    private DownloadTaskAdapter adapter;
    /**
     * The rows the adapter shows: refilled by loadAlbums, updated in place by downloadListener and
     * shrunk by deleteChecked, with adapter.notifyDataSetChanged() called after each change.
     */
    private List<DownloadAlbumInfoEntity> albumInfos = new ArrayList<>();
    /**
     * Read from the arguments in onCreate; its album id keys every task query.
     */
    private DownloadAlbumEntity album;

    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    /**
     * Set in onAttach when the host implements OnDownloadChangedListener, and unset otherwise,
     * which the null checks before each call allow for.
     */
    public OnDownloadChangedListener listener;


    /**
     * This fragment only ever passes 0, after a deletion.
     */
    public interface OnDownloadChangedListener {
        void onCountChanged(int count);
    }

    /**
     * Puts type and album in the arguments Bundle under the same keys onCreate reads back, so both
     * are restored if the system recreates the fragment.
     */
    public static DownloadingFragment newInstance(int type, DownloadAlbumEntity entity) {
        DownloadingFragment testFragmentMy = new DownloadingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("com/peldalor/video/main/com.peldalor.video.main.entity", entity);
        testFragmentMy.setArguments(bundle);
        return testFragmentMy;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host does not implement the interface, the ClassCastException is caught and
        // printed, and listener keeps its previous value.
        try {
            listener = (OnDownloadChangedListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The same cast in the Context overload, so listener is set whichever attach callback
            // the platform invokes.
            listener = (OnDownloadChangedListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() must not be null here, so the fragment has to be created through
        // newInstance.
        type = bundle.getInt("type");
        album = (DownloadAlbumEntity) bundle.getSerializable("com/peldalor/video/main/com.peldalor.video.main.entity");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_downloading;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        emptyView = rootView.findViewById(R.id.lin_data);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // A span count of 2 with horizontal orientation gives two rows that scroll sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter is given albumInfos itself. Four of the five layout ids are the same list
        // item and one is the audio item.
        adapter = new DownloadTaskAdapter(activity, type, albumInfos, R.layout.item_fragment_my_downloading_list,
                R.layout.item_fragment_my_downloading_audio, R.layout.item_fragment_my_downloading_list,
                R.layout.item_fragment_my_downloading_list, R.layout.item_fragment_my_downloading_list);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<DownloadAlbumInfoEntity>() {
            @Override
            public void onItemClick(View v, int viewType, int position, DownloadAlbumInfoEntity entity) {
                // Check values 1 and 2 flip into each other and consume the tap. Only other
                // values, such as 0 after setAllChecked(0), fall through to the task action below.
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
                // Queries the database again on each tap and acts only on the first task whose
                // album info id matches this row; a null or empty result does nothing.
                DownloadInfo[] infos = queryDownloadInfos(album.getAlbum_id());
                if (infos == null || infos.length <= 0) {
                    return;
                }
                for (DownloadInfo info : infos) {
                    // Integer.valueOf is unboxed for the == test, so the ids compare by value. A
                    // non-numeric album info id throws NumberFormatException.
                    if (Integer.valueOf(info.getAlbumInfoId()) == entity.getAlbum_info_id()) {
                        // A task status of 3 resumes the task; any other status cancels it.
                        if (info.getStatus() == 3) {
                            DefaultDownloadManager.getInstance(activity).resume(info.getId());
                        } else {
                            DefaultDownloadManager.getInstance(activity).cancel(info.getId());
                        }
                        return;
                    }
                }

            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logError("====onActivityCreated==");
        // Must run before loadAlbums, which queries through downloadLoader.
        downloadLoader = new DownloadDatabaseHelper(activity, DownloadConfig.getDbName());
        loadAlbums(album.getAlbum_id());
        // Registered after the first load so that callbacks find existing rows to update. Removed
        // again in onDestroy.
        DefaultDownloadManager.getInstance(activity).addObserver(downloadListener);
    }


    /**
     * Both callbacks do the same work: find the first row whose album info id matches the task,
     * copy the downloaded bytes, total size and status into it, then redraw the whole list even if
     * no row matched. Integer.parseInt throws on a non-numeric album info id.
     */
    private AbstractTaskListener downloadListener = new AbstractTaskListener() {

        @Override
        public void onUpdateStatus(DownloadInfo info) {
            Logger.logError("onUpdateStatus---- taskId:" + info.getTaskId() + "  status:" + info.getStatus());
            for (DownloadAlbumInfoEntity infoEntity : albumInfos) {
                if (infoEntity.getAlbum_info_id() == Integer.parseInt(info.getAlbumInfoId())) {
                    infoEntity.setDownloadedBytes(info.getDownloadedBytes());
                    infoEntity.setTotalSize(info.getTotalSize());
                    infoEntity.setStatus(info.getStatus());
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onProgress(DownloadInfo info) {
            Logger.logError("onProgress:" + info.getDownloadedBytes() + "/" + info.getTotalSize());
            for (DownloadAlbumInfoEntity infoEntity : albumInfos) {
                if (infoEntity.getAlbum_info_id() == Integer.parseInt(info.getAlbumInfoId())) {
                    infoEntity.setDownloadedBytes(info.getDownloadedBytes());
                    infoEntity.setTotalSize(info.getTotalSize());
                    infoEntity.setStatus(info.getStatus());
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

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
        // Pairs with addObserver in onActivityCreated, so the manager stops calling into this
        // fragment.
        DefaultDownloadManager.getInstance(activity).removeObserver(downloadListener);
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 0;
    }

    // 查询task_id为该专辑id且状态不为5的下载任务
    private DownloadInfo[] queryDownloadInfos(int album_id) {
        // task_id is matched as a string, so the int album id goes through String.valueOf. The
        // result may be null or empty, and every caller checks for both.
        Query2 queryParameter = new Query2();
        queryParameter.setWhere(new QueryBuilder<>().whereInt("task_status", Operators.notEqual(), 5).and()
                .whereString("task_id", Operators.equal(), String.valueOf(album_id)));
        DownloadInfo[] infos = downloadLoader.query(queryParameter);
        return infos;
    }

    /**
     * Rebuilds albumInfos from the matching tasks and skips any task without a LocalDatabase row;
     * for example, three tasks where one has no local row give two rows. When the query finds
     * nothing, only the empty view is shown and albumInfos keeps its old content.
     */
    private void loadAlbums(int album_id) {
        DownloadInfo[] infos = queryDownloadInfos(album_id);
        if (infos != null && infos.length > 0) {
            emptyView.setVisibility(View.GONE);
            albumInfos.clear();
            for (DownloadInfo info : infos) {
                DownloadAlbumInfoEntity infoEntity = LocalDatabase.findDownloadAlbumInfo(Integer.parseInt(info.getAlbumInfoId()));
                if (infoEntity != null) {
                    albumInfos.add(infoEntity);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 全选/全不选
     */
    public void setAllChecked(int isChecked) {
        // Sets every row's check value to isChecked. An empty list only shows the empty view and
        // skips the redraw.
        if (albumInfos != null && albumInfos.size() > 0) {
            emptyView.setVisibility(View.GONE);
            for (DownloadAlbumInfoEntity infoEntity : albumInfos) {
                infoEntity.setCheck(isChecked);
            }
            adapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * For each task of this album with the given album info id, deletes the task in the download
     * manager, then the download file and its ".tmp" sibling if either exists. albumInfos is left
     * unchanged. deleteChecked calls this before removing the row, so the empty-view check here
     * still counts that row, and deleteChecked repeats the check afterwards. Nothing happens when
     * the query finds no task.
     */
    private void deleteAlbumInfo(int album_info_id) {
        int album_id = album.getAlbum_id();
        DownloadInfo[] infos = queryDownloadInfos(album_id);
        if (infos != null && infos.length > 0) {
            for (DownloadInfo info : infos) {
                if (Integer.parseInt(info.getAlbumInfoId()) == album_info_id) {
                    DefaultDownloadManager.getInstance(activity).delete(false, info.getId(), null);
                    File downloadFile = new File(info.getFilePath());
                    if (downloadFile.exists()) {
                        downloadFile.delete();
                    }
                    String tmpPath = info.getFilePath() + ".tmp";
                    File tempFile = new File(tmpPath);
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                }
            }
            adapter.notifyDataSetChanged();
            if (albumInfos != null && albumInfos.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            if (null != listener) {
                listener.onCountChanged(0);
            }
        }
    }

    /**
     * 删除选中的
     */
    public void deleteChecked() {
        // checkInfos is the same list as albumInfos, so removals through the iterator shrink the
        // shown rows. Iterator.remove avoids a ConcurrentModificationException.
        final List<DownloadAlbumInfoEntity> checkInfos = albumInfos;
        if (checkInfos == null || checkInfos.size() <= 0) {
            return;
        }
        Iterator<DownloadAlbumInfoEntity> it = checkInfos.iterator();
        while (it.hasNext()) {
            DownloadAlbumInfoEntity entity = it.next();
            // Rows marked 2 are removed from LocalDatabase first, then their tasks and files.
            // Example: rows A(2), B(1), C(2) leave only B.
            if (entity.isCheck() == 2) {
                LocalDatabase.deleteDownloadAlbumInfo(entity.getAlbum_info_id());
                deleteAlbumInfo(entity.getAlbum_info_id());
                it.remove();
            }
        }

        adapter.notifyDataSetChanged();
        if (albumInfos != null && albumInfos.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // Resets the remaining rows to 0 so that taps act on tasks again; B from the example above
        // becomes 0.
        setAllChecked(0);
        if (null != listener) {
            listener.onCountChanged(0);
        }
    }
}
