/*
 * Lets the user select and delete one album's download tasks in two tabs: finished tasks and tasks
 * still in progress. onCreate reads the type and album from the intent and opens the download
 * database. It then fixes the tab order in categories, builds a fragments list in the same order,
 * and has setupTabs show the first fragment. The toolbar switches between a normal state, where
 * only deleteButton is visible, and an edit state, and sends each action to the fragment at
 * currentTab. The fragments' count callbacks put the toolbar back in its normal state.
 */
package com.peldalor.video.main.ui.mydownload;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrarel.module.common.device.DensityUtils;
import com.zenrarel.module.common.device.Logger;
import com.zenrarel.module.common.device.StorageUtils;
import com.zenrarel.module.download.DownloadConfig;
import com.zenrarel.module.download.database.DownloadDatabaseHelper;
import com.zenrarel.module.download.query.Operators;
import com.zenrarel.module.download.query.Query2;
import com.zenrarel.module.download.query.QueryBuilder;
import com.zenrarel.module.download.model.DownloadInfo;
import com.peldalor.video.main.R;
import com.peldalor.video.main.base.BackBaseActivity;
import com.peldalor.video.main.entity.DownloadAlbumEntity;
import com.peldalor.video.main.fragment.MyDownloadFinishFragment;
import com.peldalor.video.main.fragment.DownloadingFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both fragments' listener interfaces so either tab's fragment can return the toolbar
 * to its normal state.
 */
public class MyDownloadEditActivity extends BackBaseActivity
        implements MyDownloadFinishFragment.OnAlbumInfoCountListener,
        DownloadingFragment.OnDownloadChangedListener {
    private RelativeLayout titleLayout;
    private TextView phoneSizeText;
    private ImageButton deleteButton;
    private TextView checkButton;
    private TextView cancelButton;
    private TextView confirmDeleteButton;
    /**
     * Key in categories of the selected tab, set together with currentTab whenever a tab is shown
     * or clicked.
     */
    private int categoryKey = 1;
    /**
     * Index of the selected tab and also an index into fragments and tabButtons: 0 is the finished
     * tab and 1 the in-progress tab.
     */
    private int currentTab = 0;
    /**
     * Insertion order decides the tab order, so the keys must be listed in the same order that
     * setupFragments adds the fragments.
     */
    private LinkedHashMap<Integer, String> categories = new LinkedHashMap<>();
    private List<Button> tabButtons = new ArrayList<>();
    /**
     * Starts as a placeholder that this class never adds, so the first showFragment call has
     * something to hide and never matches the same-fragment check.
     */
    private Fragment currentFragment = new Fragment();
    private int downloadType;
    /**
     * Read from the intent in onCreate; it must be non-null because hasSelectableTasks reads its
     * album id on every toolbar click.
     */
    private DownloadAlbumEntity album;
    private DownloadDatabaseHelper downloadManager;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_download_edit;
    }

    @Override
    public void initViews() {
        titleLayout = findViewById(R.id.lin_titles);
        phoneSizeText = findViewById(R.id.tv_phone_size);
        deleteButton = findViewById(R.id.ib_del);
        checkButton = findViewById(R.id.tv_btn_check);
        cancelButton = findViewById(R.id.tv_btn_cancel);
        confirmDeleteButton = findViewById(R.id.tv_btn_del);
    }

    @Override
    public void initListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters edit mode only when the current tab has rows for this album.
                // setAllChecked gets 1 on entry, 2 from checkButton and 0 from cancelButton.
                if (!hasSelectableTasks(currentTab))
                    return;

                deleteButton.setVisibility(View.GONE);
                checkButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                confirmDeleteButton.setVisibility(View.VISIBLE);

                if (currentTab == 1) {
                    DownloadingFragment fragment = (DownloadingFragment) fragments.get(currentTab);
                    fragment.setAllChecked(1);
                } else {
                    MyDownloadFinishFragment fragment = (MyDownloadFinishFragment) fragments.get(currentTab);
                    fragment.setAllChecked(1);
                }
            }
        });
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasSelectableTasks(currentTab))
                    return;

                deleteButton.setVisibility(View.GONE);
                checkButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                confirmDeleteButton.setVisibility(View.VISIBLE);

                if (currentTab == 1) {
                    DownloadingFragment fragment = (DownloadingFragment) fragments.get(currentTab);
                    fragment.setAllChecked(2);
                } else {
                    MyDownloadFinishFragment fragment = (MyDownloadFinishFragment) fragments.get(currentTab);
                    fragment.setAllChecked(2);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasSelectableTasks(currentTab))
                    return;

                // Because of the guard above, this reset is skipped when the current tab has no
                // rows.
                deleteButton.setVisibility(View.VISIBLE);
                checkButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                confirmDeleteButton.setVisibility(View.GONE);

                if (currentTab == 1) {
                    DownloadingFragment fragment = (DownloadingFragment) fragments.get(currentTab);
                    fragment.setAllChecked(0);
                } else {
                    MyDownloadFinishFragment fragment = (MyDownloadFinishFragment) fragments.get(currentTab);
                    fragment.setAllChecked(0);
                }
            }
        });
        confirmDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasSelectableTasks(currentTab))
                    return;

                // Deletion is left to the fragment; the toolbar is reset later only through
                // onCountChanged or onCountChanged2.
                if (currentTab == 1) {
                    DownloadingFragment fragment = (DownloadingFragment) fragments.get(currentTab);
                    fragment.deleteChecked();
                } else {
                    MyDownloadFinishFragment fragment = (MyDownloadFinishFragment) fragments.get(currentTab);
                    fragment.deleteChecked();
                }
            }
        });
    }

    /**
     * Picks the query by tab: tab 1 asks for unfinished rows and any other tab asks for finished
     * ones, both matched on the album id.
     */
    private boolean hasSelectableTasks(int tab) {
        if (tab == 1) {
            if (hasUnfinishedTasks(album.getAlbum_id()))
                return true;
        } else {
            if (hasFinishedTasks(album.getAlbum_id()))
                return true;
        }
        return false;
    }

    private boolean hasFinishedTasks(int album_id) {
        boolean has = false;
        Query2 queryParameter = new Query2();
        // Matches rows with task_status 5 whose task_id, compared as a string, equals the album
        // id; for album 42 that means task_status = 5 and task_id = "42".
        queryParameter.setWhere(new QueryBuilder<>()
                .whereInt("task_status", Operators.equal(), 5)
                .and()
                .whereString("task_id", Operators.equal(), String.valueOf(album_id)));
        // A null result and an empty result both count as no rows.
        DownloadInfo[] downloadInfos = downloadManager.query(queryParameter);
        if (downloadInfos != null && downloadInfos.length > 0)
            has = true;
        return has;
    }

    private boolean hasUnfinishedTasks(int album_id) {
        boolean has = false;
        Query2 queryParameter = new Query2();
        // Same filter as hasFinishedTasks with the status test inverted, so every status other
        // than 5 counts as unfinished.
        queryParameter.setWhere(new QueryBuilder<>()
                .whereInt("task_status", Operators.notEqual(), 5)
                .and()
                .whereString("task_id", Operators.equal(), String.valueOf(album_id)));
        DownloadInfo[] downloadInfos = downloadManager.query(queryParameter);
        if (downloadInfos != null && downloadInfos.length > 0)
            has = true;
        return has;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before any toolbar click, since every guard queries it.
        downloadManager = new DownloadDatabaseHelper(context, DownloadConfig.getDbName());
        // Defaults to 1 when the intent has no type; the value is only passed on to both
        // fragments.
        downloadType = getIntent().getIntExtra("type", 1);
        album = (DownloadAlbumEntity) getIntent().getSerializableExtra("com/peldalor/video/main/com.peldalor.video.main.entity");
        currentTab = 0;
        categoryKey = 1;
        // phoneSizeText is used right after super.onCreate, so the views must already be bound by
        // then.
        phoneSizeText.setText("已用" + StorageUtils.formatSize(StorageUtils.getUsedSize()) + "/可用" + StorageUtils.formatSize(StorageUtils.getAvailableSize()));

        categories.clear();

        // Key 2 goes in first, so the finished tab gets position 0 and the in-progress tab
        // position 1, matching the fragments list.
        categories.put(2, "已经下载");
        categories.put(1, "正在下载");

        setupFragments();
        setupTabs();
    }

    private void setupFragments() {
        fragments.clear();

        DownloadingFragment downloading = DownloadingFragment.newInstance(downloadType, album);
        MyDownloadFinishFragment finish = MyDownloadFinishFragment.newInstance(downloadType, album);

        // Finished is added first and downloading second, so fragments.get(1) is the
        // DownloadingFragment that the listeners cast to.
        fragments.add(finish);
        fragments.add(downloading);
    }

    private void setupTabs() {
        // Sizes are converted from dp to pixels, but the 10 used in the margin below is in raw
        // pixels.
        int itemWidth = (int) DensityUtils.dp2px(context, 72.0F);
        int itemHeight = (int) DensityUtils.dp2px(context, 24.0F);
        tabButtons.clear();
        int pos = 0;

        for (final Map.Entry<Integer, String> entry : categories.entrySet()) {
            View parent = LayoutInflater.from(context).inflate(R.layout.zjy_button_my_fav, null);
            Button bt = parent.findViewById(R.id.btn_ani);
            bt.setText(entry.getValue());
            if (currentTab == pos) {
                categoryKey = entry.getKey();
                showFragment(fragments.get(pos), pos + "");
                bt.setBackgroundResource(R.drawable.btn_ani_category);
                bt.setTextColor(getResources().getColor(R.color.white));
            } else {
                bt.setBackground(null);
                bt.setTextColor(getResources().getColor(R.color.black_33));
            }
            RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            // Lays tabs out left to right with a 10 px gap: at density 3, itemWidth is 216, so tab
            // 0 starts at 10 and tab 1 at 236.
            btParams.leftMargin = (itemWidth + 10) * pos + 10;
            bt.setGravity(Gravity.CENTER);
            titleLayout.addView(parent, btParams);

            // The tag carries the tab index so the click handler can tell which tab was hit.
            bt.setTag(pos);
            tabButtons.add(bt);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    if (currentTab != pos) {
                        // Leaves edit mode while currentTab still names the old tab, so the old
                        // fragment's selection is cleared before switching.
                        cancelButton.performClick();
                        currentTab = pos;
                        categoryKey = entry.getKey();
                        Logger.logError(currentTab + "");
                        refreshTabs();
                    }
                }
            });
            pos++;
        }
    }

    /**
     * Restyles every button and shows the fragment for currentTab, relying on buttons and
     * fragments sharing indices.
     */
    private void refreshTabs() {
        for (int pos = 0; pos < tabButtons.size(); pos++) {
            Button bt = tabButtons.get(pos);
            if (currentTab == pos) {
                showFragment(fragments.get(pos), pos + "");
                bt.setBackgroundResource(R.drawable.btn_ani_category);
                bt.setTextColor(getResources().getColor(R.color.white));
            } else {
                bt.setBackground(null);
                bt.setTextColor(getResources().getColor(R.color.black_33));
            }
        }
    }

    private void showFragment(Fragment fragment, String tag) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            Log.e("====showFragment==", tag + "=====000==" + fragment + "==" + currentFragment);
            // Does nothing when asked to show the fragment that is already current.
            if (fragment != null && currentFragment != null && currentFragment != fragment) {
                Log.e("====showFragment==", "=====111==");
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.hide(currentFragment);
                currentFragment = fragment;
                // The first time, a fragment is added with its tab index as tag and committed with
                // commitAllowingStateLoss; after that it is only shown with a plain commit.
                if (!fragment.isAdded()) {
                    Log.e("====showFragment==", "=====222==" + fragment);
                    transaction.add(com.peldalor.video.mi.R.id.id_content, fragment, tag).show(fragment).commitAllowingStateLoss();
                } else {
                    Log.e("====showFragment==", "=====333==");
                    transaction.show(fragment).commit();
                }
            }
        } catch (Exception e) {
            // Exceptions from the transaction are printed and logged, not rethrown.
            e.printStackTrace();
            Log.e("====showFragment==", "=====444==");
        }
    }

    @Override
    public void onCountChanged2(int count) {
        // Resets the toolbar to its normal state whatever count the fragment reports.
        deleteButton.setVisibility(View.VISIBLE);
        checkButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        confirmDeleteButton.setVisibility(View.GONE);
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 0;
    }

    @Override
    public void onCountChanged(int allSize) {
        // Same reset as onCountChanged2; allSize is ignored.
        deleteButton.setVisibility(View.VISIBLE);
        checkButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        confirmDeleteButton.setVisibility(View.GONE);
    }
}
