/*
 * Shows history in three categories, each in its own HistoryFragment inside one content frame,
 * with a row of category buttons above and a shared delete bar. createFragments must run before
 * buildCategoryButtons, because the button builder shows fragments.get(index) for the selected
 * button. selectedIndex picks the fragment, and selectedType, the matching category key, is what
 * the bar handlers query LocalDatabase with; a button tap changes both together. The bar only
 * forwards check states and deletion to the current fragment, and onCountChanged puts the bar back
 * into its idle layout.
 */
package com.peldalor.video.main.ui.myhistory;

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
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.base.BackBaseActivity;
import com.peldalor.video.main.entity.HistoryAlbumEntity;
import com.peldalor.video.main.fragment.HistoryFragment;
import com.peldalor.video.main.utils.EventLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 我的-历史。
 */
public class MyHistoryActivity extends BackBaseActivity implements HistoryFragment.OnHistoryChangedListener{

    private RelativeLayout titleLayout;
    private FrameLayout contentFrame;
    private TextView storageSizeText;
    private ImageButton deleteButton;
    private TextView checkButton;
    private TextView cancelButton;
    private TextView confirmDeleteButton;
    /**
     * Position in categoryNames order, used to index both fragments and categoryButtons.
     */
    private int selectedIndex=0;
    /**
     * Insertion order fixes the order of buttons and fragments. The keys are the history types
     * passed to HistoryFragment and LocalDatabase.
     */
    private LinkedHashMap<Integer,String> categoryNames=new LinkedHashMap<>();
    private List<Button> categoryButtons=new ArrayList<>();
    /**
     * Placeholder that equals no category fragment, so the first showFragment call always takes
     * the switching branch.
     */
    private Fragment currentFragment=new Fragment();
    /**
     * Key of the selected category, 1, 2 or 4, kept in step with selectedIndex.
     */
    private int selectedType=1;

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
        return R.layout.activity_my_history;
    }

    @Override
    public void initViews() {
        titleLayout=findViewById(R.id.lin_titles);
        contentFrame=findViewById(com.peldalor.video.mi.R.id.id_content);
        storageSizeText=findViewById(R.id.tv_phone_size);
        deleteButton=findViewById(R.id.ib_del);
        checkButton=findViewById(R.id.tv_btn_check);
        cancelButton=findViewById(R.id.tv_btn_cancel);
        confirmDeleteButton=findViewById(R.id.tv_btn_del);
    }

    @Override
    public void bindListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bar handler reads the selected type's history from the database again and
                // does nothing when it is empty. Entering edit mode passes 1 to the current
                // fragment's setAllChecked.
                if(hasHistoryData(selectedType)) {
                    deleteButton.setVisibility(View.GONE);
                    checkButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    confirmDeleteButton.setVisibility(View.VISIBLE);
                    fragments.get(selectedIndex).setAllChecked(1);
                }
            }
        });

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasHistoryData(selectedType)) {
                    deleteButton.setVisibility(View.GONE);
                    checkButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    confirmDeleteButton.setVisibility(View.VISIBLE);
                    // Select all passes 2 instead of 1.
                    fragments.get(selectedIndex).setAllChecked(2);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the reset entirely when the selected type has no stored history.
                if(hasHistoryData(selectedType)) {
                    deleteButton.setVisibility(View.VISIBLE);
                    checkButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    confirmDeleteButton.setVisibility(View.GONE);
                    HistoryFragment historyFragment=fragments.get(selectedIndex);
                    historyFragment.setAllChecked(0);
                }
            }
        });

        confirmDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasHistoryData(selectedType)) {
                    // The bar is not changed here; onCountChanged is what returns it to the idle
                    // layout.
                    HistoryFragment historyFragment=fragments.get(selectedIndex);
                    historyFragment.deleteChecked();
                }
            }
        });
    }

    private boolean hasHistoryData(int type){
        // Loads the whole list only to test for emptiness, once per bar button tap.
        List<HistoryAlbumEntity>datas= LocalDatabase.findHistoryAlbums(type);
        return datas!=null&&datas.size()>0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.positionHistory();
        titleText.setText("历史");
        // Starts on the first category, key 1.
        selectedIndex=0;
        selectedType=1;
        storageSizeText.setText("已用"+StorageUtils.formatSize(StorageUtils.getUsedSize())+"/可用"+StorageUtils.formatSize(StorageUtils.getAvailableSize()));
        categoryNames.put(1,"动画");
        categoryNames.put(2,"听听");
        categoryNames.put(4,"英语");

        // Order matters: the buttons read from the fragment list as they are built.
        createFragments();
        buildCategoryButtons();
    }

    private List<HistoryFragment> fragments = new ArrayList<>();

    private void createFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        int index = 0;
        // Walks the keys in insertion order 1, 2, 4, which gives fragment tags "0", "1" and "2".
        Iterator<Map.Entry<Integer, String>> iter = categoryNames.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, String> map = iter.next();
            int key = map.getKey();
            String value = map.getValue();

            // One fragment per key, in map order, so fragments.get(i) matches button i. A fragment
            // restored under the same tag is reused and hidden until its tab is shown.
            Fragment restored = fm.findFragmentByTag(index + "");
            HistoryFragment historyFragment;
            if (restored instanceof HistoryFragment) {
                historyFragment = (HistoryFragment) restored;
                ft.hide(restored);
            } else {
                historyFragment = HistoryFragment.newInstance(key);
            }
            fragments.add(historyFragment);
            index++;
        }
        // This transaction only hides restored fragments. New ones are added later by showFragment
        // the first time their tab is selected.
        ft.commitAllowingStateLoss();
    }

    private void buildCategoryButtons(){
        // Button size is converted from dp to pixels, while the 10-pixel gap below is not scaled.
        int itemWidth= (int) DensityUtils.dpToPx(context,52);
        int itemHeight= (int) DensityUtils.dpToPx(context,24);
        categoryButtons.clear();
        int index=0;
        Iterator<Map.Entry<Integer, String>> iter = categoryNames.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, String> map = iter.next();
            // Final copy so the click listener can read this entry's key.
            final Map.Entry<Integer, String> tempMap=map;

            View itemView=LayoutInflater.from(context).inflate(R.layout.zjy_button_my_fav,null);
            final Button button=itemView.findViewById(R.id.btn_ani);
            button.setText(map.getValue());
            // The button that starts out selected sets selectedType and shows its fragment while
            // the row is being built.
            if (selectedIndex == index) {
                selectedType=map.getKey();
                showFragment(fragments.get(index), index + "");
                button.setBackgroundResource(R.drawable.btn_ani_category);
                button.setTextColor(getResources().getColor(R.color.white));
            } else {
                button.setBackground(null);
                button.setTextColor(getResources().getColor(R.color.black_33));
            }

            RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(itemWidth
                    , itemHeight);
            // Buttons sit side by side in a RelativeLayout, placed by left margin. Example: with
            // itemWidth 104 the margins are 10, 124 and 238.
            btParams.leftMargin=index*(itemWidth+10)+10;
            button.setGravity(Gravity.CENTER);
            titleLayout.addView(itemView, btParams);

            // The tag carries the button's index to the shared click logic.
            button.setTag(index);
            categoryButtons.add(button);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    if (selectedIndex != index) {
                        // Runs before selectedIndex changes, so the cancel handler resets the
                        // outgoing fragment and the bar.
                        cancelButton.performClick();

                        selectedIndex = index;
                        selectedType=tempMap.getKey();
                        Logger.logError(selectedIndex+"");
                        refreshCategoryButtons();
                    }
                }
            });

            index++;
        }
    }

    /**
     * Restyles every button and shows the fragment for selectedIndex. The previous fragment is
     * hidden by showFragment, not by this loop.
     */
    private void refreshCategoryButtons() {
        for (int i = 0; i < categoryButtons.size(); i++) {
            Button button = categoryButtons.get(i);
            if (selectedIndex == i) {
                showFragment(fragments.get(i), i + "");
                button.setBackgroundResource(R.drawable.btn_ani_category);
                button.setTextColor(getResources().getColor(R.color.white));
            } else {
                button.setBackground(null);
                button.setTextColor(getResources().getColor(R.color.black_33));
            }
        }
    }

    /**
     * Hides currentFragment and shows the given one in one transaction, adding it under Tag the
     * first time. A call with the fragment that is already current does nothing. Any exception is
     * printed and logged, not rethrown.
     */
    private void showFragment(Fragment fragment, String Tag) {

        try {
            FragmentManager fm = getSupportFragmentManager();
            Log.e("====showFragment==",Tag+"=====000=="+fragment+"=="+currentFragment);
            if (fragment != null) {
                if(currentFragment != null) {
                    if (currentFragment != fragment) {
                        Log.e("====showFragment==","=====111==");
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.hide(currentFragment);
                        // Updated before committing so that the next call hides this fragment.
                        currentFragment = fragment;
                        if (!fragment.isAdded()) {
                            Log.e("====showFragment==","=====222=="+fragment);
                            ft.add(com.peldalor.video.mi.R.id.id_content, fragment, Tag).show(fragment).commitAllowingStateLoss();
                        } else {
                            Log.e("====showFragment==","=====333==");
                            ft.show(fragment).commit();
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("====showFragment==","=====444==");
        }
    }

    @Override
    public void onCountChanged(int count) {
        deleteButton.setVisibility(View.VISIBLE);
        checkButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        confirmDeleteButton.setVisibility(View.GONE);
    }
}
