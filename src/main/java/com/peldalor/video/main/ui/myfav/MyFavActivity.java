/*
 * Lists the user's favorites in one tab per category and lets them select and delete items in the
 * current tab. onCreate fills categories with keys 1, 2 and 4 and builds one FavFragment per key
 * in the same order. It then has setupTabs inflate the tab buttons and show the first fragment.
 * The four toolbar buttons switch between a normal state and an edit state and send each action to
 * the fragment at currentTab. They act only when the local database has favorites for
 * categoryType, and onCountChanged returns the toolbar to its normal state.
 */
package com.peldalor.video.main.ui.myfav;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrarel.module.common.device.DensityUtils;
import com.zenrarel.module.common.device.Logger;
import com.zenrarel.module.common.device.StorageUtils;
import com.peldalor.video.main.R;
import com.peldalor.video.main.base.BackBaseActivity;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.FavAlbumEntity;
import com.peldalor.video.main.fragment.FavFragment;
import com.peldalor.video.main.utils.EventLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyFavActivity extends BackBaseActivity implements FavFragment.OnFavChangedListener {
    private RelativeLayout titleLayout;
    private FrameLayout contentLayout;
    private TextView phoneSizeText;
    private ImageButton deleteButton;
    private TextView checkButton;
    private TextView cancelButton;
    private TextView confirmDeleteButton;
    /**
     * Index of the selected tab, shared by fragments and tabButtons.
     */
    private int currentTab = 0;
    private LinkedHashMap<Integer, String> categories = new LinkedHashMap<>();
    private List<Button> tabButtons = new ArrayList<>();
    /**
     * A placeholder this class never adds, so the first showFragment call has something to hide.
     */
    private Fragment currentFragment = new Fragment();
    /**
     * Category key of the selected tab. The toolbar guards query by this key, not by currentTab,
     * so both must change together.
     */
    private int categoryType = 1;
    private List<FavFragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_fav;
    }

    @Override
    public void initViews() {
        titleLayout = findViewById(R.id.lin_titles);
        contentLayout = findViewById(com.peldalor.video.mi.R.id.id_content);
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
                // Checks favorites for categoryType before entering edit mode. setAllChecked gets
                // 1 here, 2 from checkButton and 0 from cancelButton.
                if (!hasFavItems(categoryType))
                    return;

                deleteButton.setVisibility(View.GONE);
                checkButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                confirmDeleteButton.setVisibility(View.VISIBLE);

                FavFragment fragment = fragments.get(currentTab);
                fragment.setAllChecked(1);
            }
        });
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasFavItems(categoryType))
                    return;

                deleteButton.setVisibility(View.GONE);
                checkButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                confirmDeleteButton.setVisibility(View.VISIBLE);

                FavFragment fragment = fragments.get(currentTab);
                fragment.setAllChecked(2);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no favorites in this category, cancel is ignored too and the toolbar keeps
                // its current state.
                if (!hasFavItems(categoryType))
                    return;

                deleteButton.setVisibility(View.VISIBLE);
                checkButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                confirmDeleteButton.setVisibility(View.GONE);

                FavFragment fragment = fragments.get(currentTab);
                fragment.setAllChecked(0);
            }
        });
        confirmDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasFavItems(categoryType))
                    return;

                // Deletion is left to the fragment; the toolbar goes back to normal only through
                // onCountChanged.
                FavFragment fragment = fragments.get(currentTab);
                fragment.deleteChecked();
            }
        });

    }

    /**
     * Treats a null or empty list from LocalDatabase as no favorites; the parameter shadows the
     * field of the same name.
     */
    private boolean hasFavItems(int categoryType) {
        boolean hasItems = false;
        List<FavAlbumEntity> favAlbums = LocalDatabase.findFavAlbums(categoryType);
        if (favAlbums != null && favAlbums.size() > 0)
            hasItems = true;
        return hasItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.positionCollection();
        titleText.setText("收藏");
        currentTab = 0;
        categoryType = 1;
        // phoneSizeText is used right after super.onCreate, so the views must already be bound by
        // then.
        phoneSizeText.setText("已用" + StorageUtils.formatSize(StorageUtils.getUsedSize()) + "/可用" + StorageUtils.formatSize(StorageUtils.getAvailableSize()));

        // Insertion order gives tab positions 0, 1 and 2 to keys 1, 2 and 4, and createFragments
        // follows the same order.
        categories.put(1, "动画");
        categories.put(2, "听听");
        categories.put(4, "英语");
        createFragments();
        setupTabs();
    }

    private void createFragments() {
        // Builds fragments in categories order so fragments.get(pos) matches the tab at pos; the
        // local categoryType shadows the field, which stays unchanged here.
        for (final Map.Entry<Integer, String> entry : categories.entrySet()) {
            int categoryType = entry.getKey();
            String value = entry.getValue();
            FavFragment myFav = FavFragment.newInstance(categoryType);
            fragments.add(myFav);
        }
    }

    private void setupTabs() {
        // Tabs are 52 dp wide and the 10 px gap is in raw pixels, so at density 2 itemWidth is 104
        // and the tabs start at 10, 124 and 238.
        int itemWidth = (int) DensityUtils.dp2px(context, 52.0F);
        int itemHeight = (int) DensityUtils.dp2px(context, 24.0F);
        tabButtons.clear();
        int pos = 0;

        for (final Map.Entry<Integer, String> entry : categories.entrySet()) {
            View parent = LayoutInflater.from(context).inflate(R.layout.zjy_button_my_fav, null);
            Button bt = parent.findViewById(R.id.btn_ani);
            bt.setText(entry.getValue());
            if (currentTab == pos) {
                categoryType = entry.getKey();
                showFragment(fragments.get(pos), pos + "");
                bt.setBackgroundResource(R.drawable.btn_ani_category);
                bt.setTextColor(getResources().getColor(R.color.white));
            } else {
                bt.setBackground(null);
                bt.setTextColor(getResources().getColor(R.color.black_33));
            }
            RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            btParams.leftMargin = (itemWidth + 10) * pos + 10;
            bt.setGravity(Gravity.CENTER);
            titleLayout.addView(parent, btParams);

            bt.setTag(pos);
            tabButtons.add(bt);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    if (currentTab != pos) {
                        // Runs cancel while categoryType still holds the old key, so its guard
                        // checks the old tab's favorites before the switch.
                        cancelButton.performClick();
                        currentTab = pos;
                        // Updated together with currentTab because every toolbar guard reads
                        // categoryType.
                        categoryType = entry.getKey();
                        Logger.logError(currentTab + "");
                        refreshTabs();
                    }
                }
            });
            pos++;
        }
    }

    /**
     * Restyles every button and shows the fragment at currentTab, relying on buttons and fragments
     * sharing indices.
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
            // Skips the transaction when the requested fragment is already current.
            if (fragment != null && currentFragment != null && currentFragment != fragment) {
                Log.e("====showFragment==", "=====111==");
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.hide(currentFragment);
                currentFragment = fragment;
                // The first time, a fragment is added with its tab index as tag using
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
    public void onCountChanged(int allSize) {
        // Resets the toolbar to its normal state; allSize is ignored.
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

}
