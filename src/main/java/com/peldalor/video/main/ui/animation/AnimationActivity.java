/*
 * Shows a tabbed cartoon screen. Each loaded category becomes one AnimationFragment, whose rows
 * are built from that category's items, and a row of tab buttons switches which fragment is
 * visible in the content frame. onCatsLoaded rebuilds titles, fragments and buttons together, so
 * tab i always matches fragments.get(i). selectedIndex is shared by the button-building loop, the
 * click listeners and updateButtonStates. currentFragment remembers what showFragment last
 * displayed, so the next switch can hide it. Loading starts in onCreate through the presenter, and
 * loadData reads from LocalDatabase while no tabs exist yet.
 */
package com.peldalor.video.main.ui.animation;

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
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.DataCatInfo;
import com.peldalor.video.main.entity.MainData;
import com.peldalor.video.main.entity.db_entity.DataCat;
import com.peldalor.video.main.fragment.AnimationFragment;
import com.peldalor.video.main.presenter.DataCatPresenter;
import com.peldalor.video.main.utils.EventLogger;
import com.peldalor.video.main.utils.MainDataFactory;
import com.peldalor.video.main.callback.CatCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 优动画
 */
public class AnimationActivity extends BackBaseActivity implements CatCallback {
    private RelativeLayout titleLayout;
    private FrameLayout contentLayout;//主体fragment层
    /**
     * Position of the tab on show in titles, buttons and fragments. onCatsLoaded does not reset
     * it, so a rebuild highlights the same position again.
     */
    private int selectedIndex = 0;//当前显示的标题
    private List<String> titles = new ArrayList<>();
    private List<TextView> buttons = new ArrayList<>();
    /**
     * Starts as a blank, never-added Fragment instead of null, because showFragment returns early
     * when currentFragment is null. The first real switch hides this placeholder and replaces it.
     */
    private Fragment currentFragment = new Fragment();
    private View netLayout;
    /**
     * Kept index-aligned with titles: entry i is the fragment for tab i, and both lists are
     * cleared and refilled together.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private DataCatPresenter presenter;



    @Override
    public int getLayoutId() {
        return R.layout.activity_animation;
    }

    @Override
    public void initView() {
        netLayout = (View) findViewById(R.id.layout_net);
        titleLayout = (RelativeLayout) findViewById(R.id.lin_titles);
        // The content frame comes from a different R class than the other views, and showFragment
        // adds fragments into this same id.
        contentLayout = (FrameLayout) findViewById(com.peldalor.video.mi.R.id.id_content);
    }

    @Override
    public void initListener() {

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.positionCartoon();
        titleText.setText("优动画");
        selectedIndex = 0;
        //获取数据
        presenter = new DataCatPresenter();
        // Attached before the load starts, so the presenter already has this activity as its view
        // when results come back.
        presenter.attachView(this);
        presenter.loadRootCategories();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logError("====AnimationActivity==onDestroy==");
        // The null check guards the detach call, which pairs with attachView in onCreate.
        if (presenter != null) {
            presenter.detachView();
        }
    }



    /**
     * Because super is never called, no instance state is saved, fragment state included. A
     * recreated activity therefore builds its tabs and fragments again through loading.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不调用super，不保存状态
    }


    /**
     * Hides currentFragment and shows the given fragment, adding it to the content frame under tag
     * the first time. Example: tab 0 first hides the placeholder and adds fragment 0 as "0"; tab 1
     * then hides fragment 0 and adds fragment 1 as "1"; going back to tab 0 hides fragment 1 and
     * only shows fragment 0, since it is already added.
     */
    private void showFragment(Fragment showFragment, String tag) {
        //fragment 切换管理类
        try {
            FragmentManager manager = getSupportFragmentManager();
            //显示哪一项，隐藏之前显示的
            Log.e("====showFragment==", tag + "=====000==" + showFragment + "==" + currentFragment);
            // Returning here leaves currentFragment unchanged and opens no transaction, so tapping
            // the tab already shown does nothing.
            if (showFragment == null || currentFragment == null || currentFragment == showFragment) {
                return;

            }
            Log.e("====showFragment==", "=====111==");
            //开启一个事务
            FragmentTransaction transaction = manager.beginTransaction();
            //隐藏当前fragment
            transaction.hide(currentFragment);

            // currentFragment is updated before the commit, so the next switch hides this
            // fragment.
            this.currentFragment = showFragment;
            if (!showFragment.isAdded()) {
                Log.e("====showFragment==", "=====222==" + showFragment);
                //未添加则添加并显示
                transaction.add(com.peldalor.video.mi.R.id.id_content, showFragment, tag).show(showFragment).commitAllowingStateLoss();
            } else {
                Log.e("====showFragment==", "=====333==");
                //显示fragment
                transaction.show(showFragment).commit();
            }
        } catch (Exception e) {
            // Any exception from the transaction is printed and swallowed, so the tab styling
            // still changes even if the fragment did not.
            e.printStackTrace();
            Log.e("====showFragment==", "=====444==");
        }

    }

    /**
     * Reads categories from LocalDatabase only while no titles or fragments exist yet. Once tabs
     * are built, it just hides the network layout.
     */
    @Override
    public void loadData() {
        //数据库加载
        if ((fragments == null) || (titles == null) || (fragments.size() <= 0) || (titles.size() <= 0)) {
            List<DataCat> parents = LocalDatabase.findDataCats(100);
            onCatsLoaded(parents);
        } else {
            netLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCatsLoaded(List<DataCat> datas) {
        // A null or empty list shows netLayout and leaves the existing titles and fragments alone,
        // but the buttons below are still rebuilt from them.
        if ((datas != null) && (datas.size() > 0)) {
            netLayout.setVisibility(View.GONE);
            //动画视频类
            fragments.clear();
            titles.clear();
            for (DataCat entity : datas) {
                titles.add(entity.getTitle());
                if (entity != null) {
                    List<MainData> mList = new ArrayList<>();
                    List<DataCatInfo> appzjs = entity.getAppzjs();
                    int catId = entity.getCatid();
                    Logger.logError(catId + "====appzj==" + (appzjs == null ? 0 : appzjs.size()));
                    if (appzjs != null && appzjs.size() > 0) {
                        int size = appzjs.size();
                        Logger.logError("====size==" + size);
                        //添加URL,前缀
                        for (DataCatInfo dataCatInfo : appzjs) {
                            // Assigns the prefixed path back into each DataCatInfo, so the objects
                            // in the category itself are changed.
                            dataCatInfo.group_image = "https://cdn.example/appimg/" + dataCatInfo.group_image;
                        }

                        // Index 0 is always read here; indices 3 and 4 only when appzjs holds them.
                        mList.addAll((Collection) MainDataFactory.buildCatTypeZero(appzjs.get(0)));

                        // Rows follow fixed index bands, and each guard only adds a band when the
                        // list reaches it. Example with 10 items: type zero for 0, range from 1 to
                        // 3, type two for 3, type zero for 4, and range from 5 to 15. Every check
                        // from size > 15 on fails, so nothing more is added.
                        mList.addAll((Collection) MainDataFactory.buildCatRange(1, 1, 3, appzjs));
                        if (size > 3) {
                            mList.addAll((Collection) MainDataFactory.buildCatTypeTwo(appzjs.get(3)));
                        }
                        if (size > 4) {
                            mList.addAll((Collection) MainDataFactory.buildCatTypeZero(appzjs.get(4)));
                        }
                        if (size > 5) {
                            mList.addAll((Collection) MainDataFactory.buildCatRange(1, 5, 15, appzjs));
                        }
                        if (size > 15) {
                            mList.addAll((Collection) MainDataFactory.buildCatTypeTwo(appzjs.get(15)));
                        }
                        if (size > 16) {
                            mList.addAll((Collection) MainDataFactory.buildCatTypeZero(appzjs.get(16)));
                            mList.addAll((Collection) MainDataFactory.buildCatRange(1, 17, 25, appzjs));
                        }
                        if (size > 25) {
                            mList.addAll((Collection) MainDataFactory.buildCatTypeTwo(appzjs.get(25)));
                            mList.addAll((Collection) MainDataFactory.buildCatRange(1, 26, 37, appzjs));
                        }

                    }
                    // A fragment is created even when appzjs is null or empty (with an empty row
                    // list), which keeps one fragment per title.
                    AnimationFragment fragment = AnimationFragment.newInstance((List) mList);
                    fragments.add(fragment);
                }

            }
        } else {
            netLayout.setVisibility(View.VISIBLE);
        }
        // Tab size is 70 by 24 dp, converted to pixels for the layout parameters.
        int titleWidth = (int) (DensityUtils.dpToPx(this.context, 70.0f));
        int titleHeight = (int) (DensityUtils.dpToPx(this.context, 24.0f));
        // The title bar holds only the tabs, so the ones built before go first.
        titleLayout.removeAllViews();
        buttons.clear();
        //根据titles长度创建按钮
        for (int i = 0; i < titles.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.zjy_button_animation, null);
            TextView btn_title = (TextView) view.findViewById(R.id.btn_ani);
            btn_title.setText(titles.get(i));
            //背景
            if (selectedIndex == i) {
                //显示对应fragment
                showFragment(fragments.get(i), i + "");
                btn_title.setBackgroundResource(R.drawable.btn_ani_category);
                btn_title.setTextColor(getResources().getColor(R.color.white));
            } else {
                btn_title.setBackground(null);
                btn_title.setTextColor(getResources().getColor(R.color.black_33));
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(titleWidth, titleHeight);
            // Tabs sit side by side with 10 px gaps. Example: with titleWidth 210 px, tab 2 starts
            // at 10 + (210 + 10) * 2 = 450 px.
            params.leftMargin = 10 + (titleWidth + 10) * i;
            btn_title.setGravity(Gravity.CENTER);
            titleLayout.addView(view, params);
            //按钮状态更新
            btn_title.setTag(i);
            buttons.add(btn_title);
            btn_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.valueOf(v.getTag().toString());
                    //与上个键比较
                    if (selectedIndex != index) {
                        selectedIndex = index;
                        Logger.logError(selectedIndex + "");
                        updateButtonStates();
                    }

                }
            });


        }


    }

    /**
     * Restyles every button and shows the fragment at selectedIndex. It relies on buttons and
     * fragments having the same order.
     */
    private void updateButtonStates() {
        for (int i = 0; i < buttons.size(); i++) {
            TextView btn_title = buttons.get(i);
            if (selectedIndex == i) {
                //显示对应fragment
                showFragment(fragments.get(i), i + "");
                btn_title.setBackgroundResource(R.drawable.btn_ani_category);
                btn_title.setTextColor(getResources().getColor(R.color.white));
            } else {
                btn_title.setBackground(null);
                btn_title.setTextColor(getResources().getColor(R.color.black_33));
            }
        }
    }


}
