/*
 * Shows two keyword lists and reports a tapped keyword to a SearchKeywordListener: the user's
 * saved search history, read from LocalDatabase, and a "hot" list handed in through the arguments.
 * The listener comes from the host in onAttach or from setListener. The hot list is converted and
 * shown once in initView. History is reloaded from the database on every onResume. The history
 * list's delete action opens a confirm dialog that clears both the database and the view.
 */
package com.peldalor.video.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenrarel.module.common.base.BaseFragment;
import com.zenrarel.module.common.device.DateUtils;
import com.zenrarel.module.common.device.Logger;
import com.peldalor.video.main.R;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.dialog.ClearSearchHistoryDialog;
import com.peldalor.video.main.entity.db_entity.DataCatEntity;
import com.peldalor.video.main.entity.db_entity.SearchHistoryEntity;
import com.peldalor.video.main.widget.SearchHistoryView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchHistoryFragment extends BaseFragment {

    /**
     * The listener stays null when the host does not implement SearchKeywordListener and
     * setListener is never called, so every use checks for null first. A failed cast in onAttach
     * leaves any earlier value in place.
     */
    public SearchKeywordListener listener;
    public void setListener(SearchKeywordListener listener) {
        this.listener = listener;
    }
    public interface SearchKeywordListener{void onKeywordSelected(String keyword);}

    public static SearchHistoryFragment newInstance(List<DataCatEntity> hot) {
        SearchHistoryFragment dialog = new SearchHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("hotData", (Serializable) hot);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * If both overloads run for the same host, each assigns the same cast object, so the outcome
     * is unchanged.
     */
    @Override
    public void onAttach(Activity activity) {
            super.onAttach(activity);
        try {listener = (SearchKeywordListener) activity;} catch (Exception e) {e.printStackTrace();}
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {listener = (SearchKeywordListener) context;} catch (Exception e) {e.printStackTrace();}
    }

    private SearchHistoryView historyView, hotView;

    //====传入的
    private List<DataCatEntity> hotData;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unchecked; a missing argument leaves hotData null, and initView then skips
        // the hot list.
        hotData = (List<DataCatEntity>) getArguments().getSerializable("hotData");
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        historyView = (SearchHistoryView) rootView.findViewById(R.id.search_history_view);
        hotView = (SearchHistoryView) rootView.findViewById(R.id.search_hot_view);
        hotView.setTitle("小朋友还在搜");
        // Only the hot list hides its delete control; the history list keeps its own for the clear
        // dialog.
        hotView.setDeleteVisible(false);
        if (hotData!= null && hotData.size() > 0){
            showHotData(hotData);
        }
    }

    /**
     * The size is read for logging before the null check, so callers must pass a non-null list.
     * Each DataCatEntity becomes a SearchHistoryEntity whose title is getSousuo() and whose
     * create_time is the current time as a string, letting the hot list reuse SearchHistoryView's
     * history item type.
     */
    public void showHotData(List<DataCatEntity> hot){
        Logger.logError("===="+hot.size());
        if (hot != null && hot.size() > 0){
            List<SearchHistoryEntity>list = new ArrayList<>();
            for (DataCatEntity d: hot) {
                SearchHistoryEntity item = new SearchHistoryEntity();
                item.setTitle(d.getSousuo());
                item.setCreate_time(DateUtils.getCurrentTime()+"");
                list.add(item);
            }
            hotView.setList(list);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logError("====onActivityCreated==");
        // Tapping a history entry sends its title to the listener. The delete action asks for
        // confirmation before anything is removed.
        historyView.setOnTitleClickListener(new SearchHistoryView.OnTitleClickListener() {
            @Override
            public void onHistoryClick(SearchHistoryEntity songEntity) {
                if (listener != null){
                    listener.onKeywordSelected(songEntity.getTitle());
                }
            }

            @Override
            public void onDeleteClick() {
                ClearSearchHistoryDialog mDialog = ClearSearchHistoryDialog.newInstance("");
                // The dialog goes through the child fragment manager, so it is owned by this
                // fragment rather than by the activity.
                mDialog.setSize(300,170).showDialog(getChildFragmentManager());
                mDialog.setClearListener(new ClearSearchHistoryDialog.ClearClickListener() {
                    @Override
                    public void onClear(String keyword) {
                        // Both steps are needed: loadSearchHistory only calls setList when the
                        // database returns entries, so an emptied table would never reset the view
                        // on the next resume.
                        LocalDatabase.clearSearchHistory();
                        historyView.clearList();
                    }
                });
            }
        });
        hotView.setOnTitleClickListener(new SearchHistoryView.OnTitleClickListener() {
            @Override
            public void onHistoryClick(SearchHistoryEntity songEntity) {
                if (listener != null){
                    listener.onKeywordSelected(songEntity.getTitle());
                }
            }

            @Override
            public void onDeleteClick() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logError("====onResume==");
        // Reloading on each resume picks up searches saved while another screen was in front.
        loadSearchHistory();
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


    /**
     * A null or empty result leaves the view showing whatever it already had.
     */
    void loadSearchHistory(){
        List<SearchHistoryEntity>list = LocalDatabase.findAllSearchHistory();
        if (list != null && list.size() > 0){
            historyView.setList(list);
        }
    }
}
