/*
 * Shows English-learning categories as a row of title tabs, each backed by a MainDataListFragment
 * built from that category's entries. Category data reaches onCatsLoaded in two ways: through the
 * presenter, which is attached to this activity as its CatCallback, and through loadData, which
 * reads the local database when no tabs exist yet. onCatsLoaded rebuilds titles and fragments in
 * step and then recreates the tab buttons, so titles, fragments and tabButtons share positions. A
 * tab click updates selectedIndex, and refreshTabs then restyles the buttons and swaps the visible
 * fragment through showFragment.
 */
package com.peldalor.video.main.ui.engish;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrarel.module.common.device.DensityUtils;
import com.zenrarel.module.common.device.Logger;
import com.peldalor.video.main.R;
import com.peldalor.video.main.base.BackBaseActivity;
import com.peldalor.video.main.callback.CatCallback;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.DataCatInfo;
import com.peldalor.video.main.entity.MainData;
import com.peldalor.video.main.entity.db_entity.DataCat;
import com.peldalor.video.main.fragment.MainDataListFragment;
import com.peldalor.video.main.presenter.DataCatPresenter;
import com.peldalor.video.main.utils.EventLogger;
import com.peldalor.video.main.utils.MainDataFactory;

import java.util.ArrayList;
import java.util.List;

public class EngishActivity extends BackBaseActivity implements CatCallback
{
    /**
     * Position of the selected tab in titles, fragments and tabButtons; it is kept when
     * onCatsLoaded rebuilds, so after a rebuild with fewer categories no tab may match it.
     */
    private int selectedIndex = 0;
    private List<String> titles = new ArrayList<>();
    private List<TextView> tabButtons = new ArrayList<>();

    private RelativeLayout titleLayout;
    private FrameLayout contentLayout;

    /**
     * Starts as a blank Fragment that is never added, so the first showFragment call has a
     * non-null fragment to hide and the target always differs from it.
     */
    private Fragment currentFragment = new Fragment();
    private View netLayout;

    private List<Fragment> fragments = new ArrayList<>();
    private DataCatPresenter presenter;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_engish;
    }

    @Override
    public void initView()
    {
        netLayout = findViewById(R.id.layout_net);
        titleLayout = (RelativeLayout) findViewById(R.id.lin_titles);
        contentLayout = (FrameLayout) findViewById(com.peldalor.video.mi.R.id.id_content);
    }

    @Override
    public void initListener()
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EventLogger.positionEnglish();

        titleText.setText("优英语");
        selectedIndex = 0;
        presenter = new DataCatPresenter();
        // The presenter is attached before loadRecommendCategories so that it has this callback to
        // report to; onDestroy detaches it.
        presenter.attachView(this);
        presenter.loadRecommendCategories();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Detaching here keeps the presenter from calling onCatsLoaded on an activity whose views
        // are being torn down.
        presenter.detachView();
    }

    /**
     * Because super is skipped, the support fragment manager's state is not written, so fragments
     * are built again from onCatsLoaded rather than restored under their tags.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Intentionally does not call super, so no state is saved.
    }

    /**
     * Hides whatever is current and shows target in one transaction, adding it to the content
     * frame under tag on first use; it does nothing when target is null or already current.
     */
    private void showFragment(Fragment target, String tag)
    {
        try
        {
            FragmentManager transaction1 = getSupportFragmentManager();
            Log.e("====showFragment==", tag + "=====000==" + target + "==" + currentFragment);
            if (target != null && currentFragment != null)
            {
                if (currentFragment != target)
                {
                    Log.e("====showFragment==", "=====111==");
                    FragmentTransaction transaction = transaction1.beginTransaction();
                    transaction.hide(currentFragment);
                    // currentFragment is reassigned before the commit, so if the commit throws,
                    // the catch below leaves it pointing at target.
                    currentFragment = target;
                    if (!target.isAdded())
                    {
                        Log.e("====showFragment==", "=====222==" + target);
                        // A first show adds and commits while allowing state loss; a later show of
                        // an already added fragment uses a plain commit.
                        transaction.add(com.peldalor.video.mi.R.id.id_content, target, tag).show(target).commitAllowingStateLoss();
                    }
                    else
                    {
                        Log.e("====showFragment==", "=====333==");
                        transaction.show(target).commit();
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception is only printed and logged, so a failed switch leaves the old screen
            // as it was without reaching the caller.
            e.printStackTrace();
            Log.e("====showFragment==", "=====444==");
        }
    }

    @Override
    public boolean isBaseOnWidth()
    {
        return false;
    }

    @Override
    public float getSizeInDp()
    {
        return 0;
    }

    @Override
    public void loadData()
    {
        // Falls back to the local database only when no categories are loaded yet; otherwise the
        // tabs already exist and only the network layout is hidden.
        if (fragments == null || titles == null || fragments.size() <= 0 || titles.size() <= 0)
        {
            // The cached categories go through onCatsLoaded, the same path as the presenter's
            // result, so both sources build tabs the same way.
            List<DataCat> data = LocalDatabase.findDataCats(400);
            onCatsLoaded(data);
        }
        else
        {
            netLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCatsLoaded(List<DataCat> data)
    {
        if (data != null && data.size() > 0)
        {
            netLayout.setVisibility(View.GONE);
            // Both lists are cleared together and each category below adds one title and one
            // fragment, which keeps their positions aligned for the tab loop.
            fragments.clear();
            titles.clear();
            for (DataCat dataCat : data)
            {
                titles.add(dataCat.getTitle());
                if (dataCat != null)
                {
                    List<MainData> mdList = new ArrayList<>();
                    List<DataCatInfo> appzj = dataCat.getAppzjs();
                    int catid = dataCat.getCatid();
                    Logger.logError(catid + "====appzj==" + (appzj == null ? 0 : appzj.size()));
                    if (appzj != null && appzj.size() > 0)
                    {
                        appzj.size();
                        Logger.logError(selectedIndex + "====data2==" + appzj.size());
                        for (DataCatInfo entity : appzj)
                        {
                            // The prefix is written into the loaded entity objects themselves,
                            // before the factory reads them.
                            entity.group_image = "https://media.example/appimg/" + entity.group_image;
                        }
                        // The fixed sections read the list by position, each only when the list
                        // holds it: get(13) needs at least 14 entries. Each catid branch below then
                        // reads further positions, for example get(27) in the 401 branch.
                        mdList.addAll(MainDataFactory.buildCatTypeTwo(appzj.get(0)));
                        mdList.addAll(MainDataFactory.buildCatRange(1, 1, 7, appzj));
                        if (appzj.size() > 7) mdList.addAll(MainDataFactory.buildCatTypeTwo(appzj.get(7)));
                        if (appzj.size() > 8) mdList.addAll(MainDataFactory.buildCatTypeZero(appzj.get(8)));
                        mdList.addAll(MainDataFactory.buildCatRange(1, 9, 13, appzj));
                        if (appzj.size() > 13) mdList.addAll(MainDataFactory.buildCatTypeTwo(appzj.get(13)));
                        // The catid then picks a different tail of positions: 402 stops at the
                        // range 14 to 18, while 401 and 403 insert further type-two items at 20
                        // (and 27 for 401).
                        if (catid == 401)
                        {
                            mdList.addAll(MainDataFactory.buildCatRange(1, 14, 20, appzj));
                            if (appzj.size() > 20) mdList.addAll(MainDataFactory.buildCatTypeTwo(appzj.get(20)));
                            mdList.addAll(MainDataFactory.buildCatRange(1, 21, 27, appzj));
                            if (appzj.size() > 27) mdList.addAll(MainDataFactory.buildCatTypeTwo(appzj.get(27)));
                            mdList.addAll(MainDataFactory.buildCatRange(1, 28, 43, appzj));
                        }
                        else if (catid == 402)
                        {
                            mdList.addAll(MainDataFactory.buildCatRange(1, 14, 18, appzj));
                        }
                        else if (catid == 403)
                        {
                            mdList.addAll(MainDataFactory.buildCatRange(1, 14, 20, appzj));
                            if (appzj.size() > 20) mdList.addAll(MainDataFactory.buildCatTypeTwo(appzj.get(20)));
                            mdList.addAll(MainDataFactory.buildCatRange(1, 21, 23, appzj));
                        }
                    }
                    // A category whose appzj is null or empty still gets a fragment, built from an
                    // empty list, so its tab has content to switch to.
                    fragments.add(MainDataListFragment.newInstance(mdList));
                }
            }
        }
        else
        {
            // With null or empty data the previous titles and fragments stay, and the tab row
            // below is rebuilt from them.
            netLayout.setVisibility(View.VISIBLE);
        }
        // Tab size is fixed at 70 by 24 dp, converted to pixels once for all tabs.
        int width = (int) DensityUtils.dp2px(context, 70f);
        int height = (int) DensityUtils.dp2px(context, 24f);
        // The title bar holds only the tabs, so the ones built before go first.
        titleLayout.removeAllViews();
        tabButtons.clear();
        for (int i = 0; i < titles.size(); i++)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.zjy_button_animation, null);
            TextView button = view.findViewById(R.id.btn_ani);
            button.setText(titles.get(i));
            if (selectedIndex == i)
            {
                // During the build only the tab at selectedIndex switches the content frame; if
                // selectedIndex is past the last tab, no fragment is shown.
                showFragment(fragments.get(i), "" + i);
                button.setBackgroundResource(R.drawable.btn_ani_category);
                button.setTextColor(getResources().getColor(R.color.white));
            }
            else
            {
                button.setBackground(null);
                button.setTextColor(getResources().getColor(R.color.black_33));
            }
            RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(width, height);
            // Tabs are placed side by side with 10 px gaps: if width comes out as 210 px, tab 2
            // starts at (210 + 10) * 2 + 10 = 450 px.
            btParams.leftMargin = (width + 10) * i + 10;
            button.setGravity(Gravity.CENTER);
            titleLayout.addView(view, btParams);
            // The position stored as the tag is what the click handler reads back to find its tab.
            button.setTag(i);
            tabButtons.add(button);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int index = (int) v.getTag();
                    // Clicking the tab that is already selected does nothing, so no redundant
                    // transaction runs.
                    if (selectedIndex != index)
                    {
                        selectedIndex = index;
                        Logger.logError("" + selectedIndex);
                        refreshTabs();
                    }
                }
            });
        }
    }

    /**
     * Restyles every tab from selectedIndex and shows the matching fragment; it relies on
     * tabButtons and fragments having the same positions.
     */
    private void refreshTabs()
    {
        for (int i = 0; i < tabButtons.size(); i++)
        {
            TextView button = tabButtons.get(i);
            if (selectedIndex == i)
            {
                showFragment(fragments.get(i), "" + i);
                button.setBackgroundResource(R.drawable.btn_ani_category);
                button.setTextColor(getResources().getColor(R.color.white));
            }
            else
            {
                button.setBackground(null);
                button.setTextColor(getResources().getColor(R.color.black_33));
            }
        }
    }
}
