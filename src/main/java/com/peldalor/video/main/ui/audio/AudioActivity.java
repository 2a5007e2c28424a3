/*
 * Lists audio categories as tabs, each backed by an AudioFragment whose rows are arranged
 * according to the category id. It also shows a small now-playing panel driven by local
 * broadcasts. Loading starts in onCreate through the presenter. onCatsLoaded, which loadData also
 * calls with LocalDatabase results, rebuilds titles, fragments and buttons in step. selectedIndex
 * and currentFragment tie tab clicks to the fragment shown. setCurrentEntity stores the item that
 * tapping the panel opens in AudioPlayerActivity. Leaving through the back button or the back key
 * resets AudioService's static playback fields, stops the service and finishes.
 */
package com.peldalor.video.main.ui.audio;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrarel.module.common.device.DensityUtils;
import com.zenrarel.module.common.device.Logger;
import com.zenrarel.module.common.device.SoundManager;
import com.zenrarel.module.common.glide.ImageLoader;
import com.peldalor.video.main.R;
import com.peldalor.video.main.base.BackBaseActivity;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.DataCatInfo;
import com.peldalor.video.main.entity.MainData;
import com.peldalor.video.main.entity.db_entity.AlbumInfoEntity;
import com.peldalor.video.main.entity.db_entity.DataCat;
import com.peldalor.video.main.fragment.AudioFragment;
import com.peldalor.video.main.presenter.DataCatPresenter;
import com.peldalor.video.main.service.AudioService;
import com.peldalor.video.main.utils.EventLogger;
import com.peldalor.video.main.utils.MainDataFactory;
import com.peldalor.video.main.callback.CatCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 优听听
 */
public class AudioActivity extends BackBaseActivity implements CatCallback, AudioFragment.Callback {
    /**
     * Position of the selected tab. onCatsLoaded does not reset it, so a rebuild reselects the
     * same position.
     */
    private int selectedIndex = 0;//当前显示的标题
    private List<String> titles = new ArrayList<>();
    private List<TextView> buttons = new ArrayList<>();
    /**
     * A blank placeholder instead of null, because showFragment returns early when currentFragment
     * is null. The first switch hides it.
     */
    private Fragment currentFragment = new Fragment();
    /**
     * Index-aligned with titles and buttons: entry i is the fragment for tab i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private View netLayout;
    private DataCatPresenter presenter;
    private RelativeLayout titleLayout;
    private FrameLayout contentLayout;//主体fragment层
    //音乐播放广播
    private LocalBroadcastManager broadcastManager;
    /**
     * The same instance is kept so onDestroy can unregister exactly what onCreate registered.
     */
    private NetMusicReceiver receiver;
    private RelativeLayout audioRightLayout;
    private ImageView audioRightImage;
    private ImageView playIcon;
    private ImageView playAnimIcon;
    /**
     * The item the panel opens. It stays null until setCurrentEntity is called, and a panel tap
     * does nothing while it is null.
     */
    private DataCatInfo currentEntity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio;
    }

    @Override
    public void initView() {
        netLayout = (View) findViewById(R.id.layout_net);
        titleLayout = (RelativeLayout) findViewById(R.id.lin_titles);
        contentLayout = (FrameLayout) findViewById(com.peldalor.video.mi.R.id.id_content);
        //播放面板
        audioRightLayout = (RelativeLayout) findViewById(R.id.rel_audio_right);
        // Hidden at start; only the duration and completion broadcasts make it visible.
        audioRightLayout.setVisibility(View.GONE);
        audioRightImage = (ImageView) findViewById(R.id.iv_audio_right);
        playIcon = (ImageView) findViewById(R.id.iv_audio_play);
        playAnimIcon = (ImageView) findViewById(R.id.iv_audio_play_ani);

    }

    @Override
    public void initListener() {
        //播放面板
        audioRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentEntity!=null){
                    //启动播放
                    Intent intent =new Intent(context, AudioPlayerActivity.class);
                    // The player receives the item's con_id under "id" and a fixed type of 1.
                    intent.putExtra("id",currentEntity.getCon_id());
                    intent.putExtra("type",1);
                    startActivity(intent);
                }
            }
        });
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
        EventLogger.positionListen();
        // Replaces the back button's click handling: it plays the click sound, then stops playback
        // and closes the screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //播放声音
                SoundManager.playSound(R.raw.back_click);
                stopMusicAndExit();
            }
        });
        titleText.setText("优听听");
        selectedIndex = 0;
        //注册音乐播放广播
        broadcastManager = LocalBroadcastManager.getInstance(this);
        receiver = new NetMusicReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lzw.action.NET_MUSIC_CURRENT");
        filter.addAction("com.lzw.action.NET_MUSIC_DURATION");
        filter.addAction("com.lzw.action.NET_MUSIC_PERCENT");
        filter.addAction("com.lzw.action.NET_MUSIC_COMPLETION");
        filter.addAction("com.lzw.action.NET_MUSIC_ERROR");
        filter.addAction("com.lzw.action.MUSIC_NET_3G4G_ERROR");
        broadcastManager.registerReceiver(receiver, filter);

        //获取数据
        presenter = new DataCatPresenter();
        presenter.attachView(this);
        // Unlike root categories, this screen asks the presenter for child categories; the ids 201
        // to 205 in onCatsLoaded pick the row layout.
        presenter.loadChildCategories();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so no broadcast reaches the
        // receiver's views after destruction.
        broadcastManager.unregisterReceiver(receiver);
        if (presenter != null)
            presenter.detachView();
    }

    /**
     * super is not called, so no instance state or fragment state is saved, and a recreated
     * activity rebuilds its tabs by loading again.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 退出音乐
     */
    private void stopMusicAndExit() {
        AudioService.currentPosition = 0;
        AudioService.currentProgress = 0;
        AudioService.duration = 0;
        AudioService.audioList.clear();
        Intent intent = new Intent("com.lzw.action.NET_MUSIC_SERVICE");
        intent.setClass(context, AudioService.class);
        stopService(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled. On its down event playback stops and the activity
        // finishes, and every key is then still passed to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    stopMusicAndExit();
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Hides currentFragment and shows the given one, adding it under tag into the content frame on
     * first use. Null, a null current fragment, or the fragment already shown returns before any
     * transaction.
     */
    private void showFragment(Fragment showFragment, String tag) {
        //fragment 切换管理类
        try {
            FragmentManager manager = getSupportFragmentManager();
            //显示哪一项，隐藏之前显示的
            Log.e("====showFragment==", tag + "=====000==" + showFragment + "==" + currentFragment);
            if (showFragment == null || currentFragment == null || currentFragment == showFragment) {
                return;

            }
            Log.e("====showFragment==", "=====111==");
            //开启一个事务
            FragmentTransaction transaction = manager.beginTransaction();
            //隐藏当前fragment
            transaction.hide(currentFragment);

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
            // Exceptions from the transaction are printed and swallowed, so tab styling can change
            // even when the fragment did not.
            e.printStackTrace();
            Log.e("====showFragment==", "=====444==");
        }

    }

    /**
     * Reads categories from LocalDatabase with the argument 200 only while no tabs exist. After
     * tabs are built, it just hides the network layout.
     */
    @Override
    public void loadData() {
        //数据库加载
        if ((fragments == null) || (titles == null) || (fragments.size() <= 0) || (titles.size() <= 0)) {
            List<DataCat> parents = LocalDatabase.findDataCats(200);
            onCatsLoaded(parents);
        } else {
            netLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCatsLoaded(List<DataCat> datas) {
        // A null or empty list shows netLayout and keeps the previous titles and fragments, but
        // the buttons below are still rebuilt from them.
        if ((datas != null) && (datas.size() > 0)) {
            netLayout.setVisibility(View.GONE);
            fragments.clear();
            titles.clear();
            for (DataCat entity : datas) {
                titles.add(entity.getTitle());
                if (entity != null) {
                    List<MainData> mList = new ArrayList<>();
                    List<DataCatInfo> appzjs = entity.getAppzjs();
                    int catId = entity.getCatid();
                    if (appzjs != null && appzjs.size() > 0) {
                        int size = appzjs.size();
                        Logger.logError("====data2==" + appzjs.size());
                        //添加URL,前缀
                        for (DataCatInfo dataCatInfo : appzjs) {
                            // Writes the prefixed path back into each DataCatInfo, changing the
                            // category's own objects.
                            dataCatInfo.group_image = "https://cdn.example/appimg/" + dataCatInfo.group_image;
                        }

                        // Index 0 is read for every category. The branches below read further: 201
                        // and 204 read index 16 only with at least 17 items, while 202 and 205 read
                        // index 5 only with at least 6.
                        mList.addAll((Collection) MainDataFactory.buildCatTypeZero(appzjs.get(0)));

                        //根据子分类不同显示不同行数据
                        if (catId == 201) {
                            // Worked layout for 201 with 23 or more items: type zero for 0, range
                            // from 1 to 5, type two for 5, range from 6 to 16, type two for 16,
                            // and range from 17 to 23. Any category id not matched below gets only
                            // the row for item 0.
                            mList.addAll((Collection) MainDataFactory.buildCatRange(1, 1, 5, appzjs));
                            if (size > 5) mList.addAll((Collection) MainDataFactory.buildCatTypeTwo(appzjs.get(5)));
                            mList.addAll((Collection) MainDataFactory.buildCatRange(1, 6, 16, appzjs));
                            if (size > 16) mList.addAll((Collection) MainDataFactory.buildCatTypeTwo(appzjs.get(16)));
                            mList.addAll((Collection) MainDataFactory.buildCatRange(1, 17, 23, appzjs));

                        }
                        else if (catId == 202) {
                            // For 202 the layout ends after the second range. Example: 10 items
                            // give type zero for 0, range from 1 to 5, type two for 5, and range
                            // from 6 to 10.
                            mList.addAll((Collection) MainDataFactory.buildCatRange(1, 1, 5, appzjs));
                            if (size > 5) mList.addAll((Collection) MainDataFactory.buildCatTypeTwo(appzjs.get(5)));
                            mList.addAll((Collection) MainDataFactory.buildCatRange(1, 6, 10, appzjs));
                        }
                        else if (catId == 203) {
                            // 203 has no type-two row: item 0, then a single range from 1 to 3.
                            mList.addAll((Collection) MainDataFactory.buildCatRange(1, 1, 3,appzjs));

                        }
                        else if (catId == 204) {
                            // 204 follows the same pattern as 201 but ends with a range from 17 to
                            // 20.
                            mList.addAll((Collection) MainDataFactory.buildCatRange(1, 1, 5,appzjs));
                            if (size > 5) mList.addAll((Collection) MainDataFactory.buildCatTypeTwo(appzjs.get(5)));
                            mList.addAll((Collection) MainDataFactory.buildCatRange(1, 6, 16, appzjs));
                            if (size > 16) mList.addAll((Collection) MainDataFactory.buildCatTypeTwo(appzjs.get(16)));
                            mList.addAll((Collection) MainDataFactory.buildCatRange(1, 17, 20, appzjs));
                        }
                        else if (catId == 205) {
                            // 205 gives item 0, a range from 1 to 5, type two for 5 when present,
                            // and a closing range from 6 to 8.
                            mList.addAll((Collection) MainDataFactory.buildCatRange(1, 1, 5,appzjs));
                            if (size > 5) mList.addAll((Collection) MainDataFactory.buildCatTypeTwo(appzjs.get(5)));
                            mList.addAll((Collection) MainDataFactory.buildCatRange(1, 6,8, appzjs));
                        }

                    }

                    // Created even when appzjs is null or empty, with an empty row list, so there
                    // is still one fragment per title.
                    AudioFragment fragment = AudioFragment.newInstance((List) mList);
                    fragments.add(fragment);
                }

            }
        } else {
            netLayout.setVisibility(View.VISIBLE);
        }
        // Tabs are 70 by 24 dp, converted to pixels for each button's layout parameters.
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
            // Tabs sit side by side with 10 px gaps. Example: with titleWidth 210 px, tab 3 starts
            // at 10 + (210 + 10) * 3 = 670 px.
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
     * Restyles every button and shows the fragment at selectedIndex, relying on buttons and
     * fragments sharing the same order.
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

    @Override
    public void setCurrentEntity(DataCatInfo entity) {
       // Stores the item without touching the panel. The panel's look is changed only by
       // broadcasts, while a tap reads this value.
       this.currentEntity=entity;
    }

    /**
     * Dispatches on the broadcast action string. Only the duration and completion actions change
     * views; percent is only logged, and the rest do nothing.
     */
    private class NetMusicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("com.lzw.action.NET_MUSIC_CURRENT")) {
                int currentTime = intent.getIntExtra("currentTime", -1);

            } else if (action.equals("com.lzw.action.NET_MUSIC_DURATION")) {
                // A duration broadcast puts the panel into its playing state: it becomes visible,
                // shows the pause icon and shows the playing animation.
                int duration = intent.getIntExtra("duration", -1);
                Logger.logError("dura222==" + duration);
                //显示播放条目
                audioRightLayout.setVisibility(View.VISIBLE);
                //播放暂停
                playIcon.setImageResource(R.drawable.audio_right_pause);
                playAnimIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadWithPlaceholder(R.drawable.iv_audio_play_ani, playAnimIcon, R.drawable.iv_audio_play_ani);

                // pos defaults to 0 and picks the item in the broadcast's audioList whose image
                // fills the panel, with audio_bg_pic as the placeholder.
                int pos = intent.getIntExtra("pos", 0);
                List<AlbumInfoEntity> audioList = (List<AlbumInfoEntity>) intent.getSerializableExtra("audioList");
                if (audioList != null && audioList.size() > 0) {
                    AlbumInfoEntity mNetSongBean = audioList.get(pos);
                    ImageLoader.loadTransformed(mNetSongBean.getImage_url(), audioRightImage, R.drawable.audio_bg_pic);

                }

            } else if (action.equals("com.lzw.action.NET_MUSIC_PERCENT")) {
                int percent = intent.getIntExtra("percent", -1);
                Logger.logError("percent222==" + percent);
            } else if (action.equals("com.lzw.action.NET_MUSIC_COMPLETION")) {
                //重置
                //显示播放条目
                audioRightLayout.setVisibility(View.VISIBLE);
                //播放显示
                playIcon.setImageResource(R.drawable.audio_right_play);
                playAnimIcon.setVisibility(View.GONE);
                // As with the duration broadcast, the cover is refreshed from the item at pos in
                // the sent list.
                int pos = intent.getIntExtra("pos", 0);
                List<AlbumInfoEntity> audioList = (List<AlbumInfoEntity>) intent.getSerializableExtra("audioList");
                if (audioList != null && audioList.size() > 0) {
                    AlbumInfoEntity mNetSongBean = audioList.get(pos);
                    ImageLoader.loadTransformed(mNetSongBean.getImage_url(), audioRightImage, R.drawable.audio_bg_pic);

                }

            } else if (action.equals("com.lzw.action.NET_MUSIC_ERROR")) {

            } else if (action.equals("com.lzw.action.MUSIC_NET_3G4G_ERROR")) {
                //网络 3g 4g 播放出错

            }
        }
    }
}
