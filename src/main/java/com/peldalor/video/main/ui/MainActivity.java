/*
 * Runs the home screen: a sideways-scrolling RecyclerView of home sections fed by
 * TypeListPresenter, a row of entry tiles that each play a short GIF and then open their section,
 * and a header with a tappable mascot plus shortcuts to favourites, downloads and history.
 * onCreate wires these in a fixed order: it builds the presenter and adapter, creates the header
 * and footer from the adapter, derives userType from the locally stored user, and only then asks
 * the presenter to load. The presenter reports back through loadData and onHomeDataLoaded, which
 * refill dataList, the single list object the adapter shares. Startup also sends a popup-config
 * request, refreshes the stored user and picture list in the background, and stops AudioService. A
 * Handler and Runnable pair puts the mascot back to idle seven seconds after each tap.
 */
package com.peldalor.video.main.ui;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrarel.module.common.base.ActivityStack;
import com.zenrarel.module.common.base.ApiCallback;
import com.zenrarel.module.common.base.BaseActivity;
import com.zenrarel.module.common.device.Logger;
import com.zenrarel.module.common.device.SharedPrefs;
import com.zenrarel.module.common.device.SoundManager;
import com.zenrarel.module.common.device.StringUtils;
import com.zenrarel.module.common.device.ToastUtils;
import com.zenrarel.module.common.glide.GifAnimator;
import com.zenrarel.module.common.glide.ImageLoader;
import com.peldalor.video.main.R;
import com.peldalor.video.main.adapter.HomeMultiTypeAdapter;
import com.peldalor.video.main.api.RetrofitClient;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.callback.HomeDataCallback;
import com.peldalor.video.main.callback.IndexCallback;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.dialog.LoginToastDialog;
import com.peldalor.video.main.dialog.WelcomeToastDialog;
import com.peldalor.video.main.dialog.StudyToastDialog;
import com.peldalor.video.main.entity.ActivityConfig;
import com.peldalor.video.main.entity.HomeData;
import com.peldalor.video.main.entity.MainData;
import com.peldalor.video.main.entity.db_entity.DataEntity;
import com.peldalor.video.main.entity.db_entity.HomeBqPicEntity;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.presenter.TypeListPresenter;
import com.peldalor.video.main.service.AudioService;
import com.peldalor.video.main.ui.animation.AnimationActivity;
import com.peldalor.video.main.ui.audio.AudioActivity;
import com.peldalor.video.main.ui.audio.AudioPlayerActivity;
import com.peldalor.video.main.ui.engish.EngishActivity;
import com.peldalor.video.main.ui.mydownload.MyDownloadActivity;
import com.peldalor.video.main.ui.myfav.MyFavActivity;
import com.peldalor.video.main.ui.myhistory.MyHistoryActivity;
import com.peldalor.video.main.ui.play.PlayerActivity;
import com.peldalor.video.main.ui.search.SearchActivity;
import com.peldalor.video.main.ui.study.StudyHomeActivity;
import com.peldalor.video.main.ui.user.LoginActivity;
import com.peldalor.video.main.ui.user.UserCenterActivity;
import com.peldalor.video.main.utils.AppPrefs;
import com.peldalor.video.main.utils.EventLogger;
import com.peldalor.video.main.utils.UserVipUtils;
import com.peldalor.video.main.widget.FastScrollLinearLayoutManager;
import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal;
import com.scwang.smartrefresh.layout.b.g_2;
import com.scwang.smartrefresh.layout.b.j;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements HomeDataCallback {

    private ImageView vipIcon, headIcon, searchIcon, animationIcon, audioIcon, studyIcon, englishIcon, headerAnimIcon;
    private LinearLayout animationLayout, audioLayout, studyLayout, englishLayout;
    private RecyclerView recyclerView;
    private SmartRefreshHorizontal refreshLayout;
    private TypeListPresenter presenter;
    private HomeMultiTypeAdapter adapter;
    private View headView;
    View footerView;
    private View netLayout;
    /**
     * monkeyIcon and speakText stay null until initHeadView runs, so onPause and the handler check
     * monkeyIcon before touching the header.
     */
    private ImageView monkeyIcon, listBackIcon;
    private TextView speakText;
    //用户类型，根据宝宝性别 0 未知  1男 2女
    private int userType = 0;
    private FastScrollLinearLayoutManager layoutManager;
    /**
     * The adapter receives this same list object in onCreate, so it must only be cleared and
     * refilled, never reassigned, or the adapter would keep showing the old list.
     */
    private List<HomeData> dataList = new ArrayList<>();
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * exit hint.
     */
    private long lastBackPressTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        netLayout = findViewById(R.id.layout_net);
        vipIcon = findViewById(R.id.iv_vip_icon);
        headIcon = findViewById(R.id.iv_head);
        searchIcon = findViewById(R.id.iv_search_icon);
        animationLayout = findViewById(R.id.lin_animation);
        animationIcon = findViewById(R.id.iv_animation);
        audioLayout = findViewById(R.id.lin_audio);
        audioIcon = findViewById(R.id.iv_audio);
        studyLayout = findViewById(R.id.lin_study);
        studyIcon = findViewById(R.id.iv_study);
        // Loads the idle study GIF; the study tile's click handler reloads this same drawable
        // after its click animation, so the tile always returns to this state.
        ImageLoader.loadWithPlaceholder(R.drawable.main_top_gif, studyIcon, R.drawable.main_top_gif);
        englishLayout = findViewById(R.id.lin_engish);
        englishIcon = findViewById(R.id.iv_english);
        listBackIcon = findViewById(com.peldalor.video.mi.R.id.iv_list_back);
        recyclerView = findViewById(R.id.recyclerView);
        // Horizontal orientation makes the home sections scroll sideways; the scroll listener and
        // the back-to-start button both work from this manager's item positions.
        layoutManager = new FastScrollLinearLayoutManager(this);
        layoutManager.setOrientation(FastScrollLinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = findViewById(R.id.refreshLayout);
        headerAnimIcon = findViewById(R.id.iv_header_ani);
        refreshLayout.f(false);
        refreshLayout.f0(false);
        // The overrides start the header drawable's animation in r and stop it in o, and do so
        // only when the drawable implements Animatable, so a static image is left alone.
        refreshLayout.x(new com.scwang.smartrefresh.layout.d.g_2() {
            @Override
            public void r(g_2 header, int footerHeight, int maxDragHeight) {
                super.r(header, footerHeight, maxDragHeight);
                if (headerAnimIcon.getDrawable() instanceof Animatable) {
                    ((Animatable) headerAnimIcon.getDrawable()).start();
                }
            }

            @Override
            public void o(g_2 header, boolean success) {
                super.o(header, success);
                if (headerAnimIcon.getDrawable() instanceof Animatable) {
                    ((Animatable) headerAnimIcon.getDrawable()).stop();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Shows the back-to-start button once the first visible item is at position 3 or
                // later and hides it below that; for example scrolling until item 4 leads makes it
                // visible, and scrolling back until item 2 leads hides it. The visibility checks
                // avoid calling setVisibility on every scroll event.
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstItemPosition >= 3 && listBackIcon.getVisibility() == View.GONE) {
                    listBackIcon.setVisibility(View.VISIBLE);
                } else if (firstItemPosition < 3 && listBackIcon.getVisibility() == View.VISIBLE) {
                    listBackIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public float getSizeInDp() {
        return 0;
    }

    @Override
    public void initListener() {
        listBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(R.raw.back_click);
                // Jumps straight to item 0 with no offset instead of animating through every
                // section in between.
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        });
        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(R.raw.btn_click);
                Intent intent = new Intent(context, UserCenterActivity.class);
                startActivity(intent);
            }
        });
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(R.raw.btn_click);
                EventLogger.homepageSearch();
                Intent intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
            }
        });
        animationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(R.raw.btn_click);
                EventLogger.homepageCartoon();
                // The click GIF plays first and the next screen opens from its callback; both end
                // and cancel restore the static icon and start AnimationActivity, so the user
                // reaches the section even when the animation is interrupted.
                GifAnimator.play(context, R.drawable.main_top_icon2_gif, animationIcon, 1, new GifAnimator.AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        animationIcon.setImageResource(R.drawable.main_top_icon2);
                        Intent intent = new Intent(context, AnimationActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onAnimationCancel() {
                        animationIcon.setImageResource(R.drawable.main_top_icon2);
                        Intent intent = new Intent(context, AnimationActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(R.raw.btn_click);
                EventLogger.homepageListen();
                // Same pattern as the cartoon tile: on either end or cancel the static icon is
                // restored and AudioActivity opens.
                GifAnimator.play(context, R.drawable.main_top_icon3_gif, audioIcon, 1, new GifAnimator.AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        audioIcon.setImageResource(R.drawable.main_top_icon3);
                        Intent intent = new Intent(context, AudioActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onAnimationCancel() {
                        audioIcon.setImageResource(R.drawable.main_top_icon3);
                        Intent intent = new Intent(context, AudioActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
        studyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(R.raw.btn_click);
                EventLogger.homepageSchool();
                GifAnimator.play(context, R.drawable.main_top_click_gif, studyIcon, 1, new GifAnimator.AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        // Restores the looping study GIF rather than a static icon, matching what
                        // initView loaded.
                        ImageLoader.loadWithPlaceholder(R.drawable.main_top_gif, studyIcon, R.drawable.main_top_gif);
                        Intent intent = new Intent(context, StudyHomeActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onAnimationCancel() {
                        ImageLoader.loadWithPlaceholder(R.drawable.main_top_gif, studyIcon, R.drawable.main_top_gif);
                        Intent intent = new Intent(context, StudyHomeActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
        englishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(R.raw.btn_click);
                EventLogger.homepageEnglish();
                // Same pattern again: on either end or cancel the static icon is restored and
                // EngishActivity opens.
                GifAnimator.play(context, R.drawable.main_top_icon4_gif, englishIcon, 1, new GifAnimator.AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        englishIcon.setImageResource(R.drawable.main_top_icon4);
                        Intent intent = new Intent(context, EngishActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onAnimationCancel() {
                        englishIcon.setImageResource(R.drawable.main_top_icon4);
                        Intent intent = new Intent(context, EngishActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
        // Pull-to-refresh reloads home data for the current userType, which onResume keeps in step
        // with the stored user's gender.
        refreshLayout.h0(new com.scwang.smartrefresh.layout.d.d_2() {
            @Override
            public void m(@NonNull j 刷新) {
                presenter.loadTypes(userType);
            }
        });
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.positionHomePage();
        // A random UUID is made only when none is stored, so the same id is reused on every later
        // launch and sent with the popup request.
        String uuid = SharedPrefs.getInstance().getString("uuid");
        if (uuid == null || uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            SharedPrefs.getInstance().putString("uuid", uuid);
        }

        Call<ActivityConfig> call = RetrofitClient.INSTANCE.getUserApi()
                .punchWindow("5", "38", uuid, "xiaomi");
        // The popup-config request runs asynchronously; its callback only decides about a dialog
        // and never touches the home list.
        call.enqueue(new retrofit2.Callback<ActivityConfig>() {
            @Override
            public void onResponse(Call<ActivityConfig> call, Response<ActivityConfig> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // On the first successful response isNew is still false, so it is set and the
                    // dialog shows. On later launches, if the welcome-study flag is set it is
                    // cleared and the dialog is skipped that one time; otherwise the dialog shows
                    // on every launch.
                    boolean isNew = SharedPrefs.getInstance().getBoolean("isNew");
                    if (!isNew) {
                        SharedPrefs.getInstance().putBoolean("isNew", true);
                        showAdvDialog(response.body());
                    } else {
                        if (AppPrefs.isWelcomeStudyFirst()) {
                            AppPrefs.setWelcomeStudyFirst(0);
                        } else {
                            showAdvDialog(response.body());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ActivityConfig> call, Throwable t) {
                // A failed request is only logged; no dialog appears and nothing is retried.
                Logger.logInfo("");
            }
        });

        SharedPrefs.getInstance().putInt("welcomePage", 1);
        ActivityStack.getInstance().clearOtherActivities();
        refreshUserInfo();
        // The presenter is attached here, before any loadTypes call; its results arrive in
        // loadData and onHomeDataLoaded, and onDestroy detaches it.
        presenter = new TypeListPresenter();
        presenter.attachView(this);
        loadHomeBqPics();
        // The adapter gets dataList itself plus one layout per item type. It must exist before
        // initHeadView and initFooterView, because both take their views from it, and recyclerView
        // is assigned only in initView, so that must have run before this point.
        adapter = new HomeMultiTypeAdapter(context, dataList, R.layout.item_main, R.layout.item_main1t,
                R.layout.item_main2t, R.layout.item_main3, R.layout.item_main4t, R.layout.item_main5,
                R.layout.item_main6, R.layout.item_main7, R.layout.item_main8, R.layout.item_main9,
                R.layout.item_main10, R.layout.item_main11t);
        recyclerView.setAdapter(adapter);
        adapter.setGroupClickListener(new HomeMultiTypeAdapter.OnItemGroupClickListener() {
            @Override
            public void onItemClick(View view, DataEntity dataEntity) {
                // Routes by the item's type string: 1 and 4 open PlayerActivity with the content
                // id, 2 opens AudioPlayerActivity with that id and play_type 4, 3 and 5 only show
                // a toast with the id, and any other value does nothing.
                String type = dataEntity.getType();
                Logger.logError("====type==" + type);
                if ("1".equals(type)) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("id", dataEntity.getCon_id());
                    startActivity(intent);
                } else if ("2".equals(type)) {
                    Intent intent = new Intent(context, AudioPlayerActivity.class);
                    intent.putExtra("id", dataEntity.getCon_id());
                    intent.putExtra("play_type", 4);
                    startActivity(intent);
                } else if ("3".equals(type)) {
                    ToastUtils.showShortFormatNow("==绘本==id==" + dataEntity.getCon_id());
                } else if ("4".equals(type)) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("id", dataEntity.getCon_id());
                    startActivity(intent);
                } else if ("5".equals(type)) {
                    ToastUtils.showShortFormatNow("==学堂==id==" + dataEntity.getCon_id());
                }
            }
        });
        initHeadView();
        initFooterView();
        //获取本地用户
        UserEntity userEntity = LocalDatabase.findUser();
        // Derives userType from the stored baby gender: an empty value gives 0, a parsed value of
        // 1 gives userType 2, and any other non-empty value gives 1. With no stored user, userType
        // keeps its initial 0.
        if (userEntity != null) {
            int sex = StringUtils.parseInt(userEntity.getBaby_xingbie());
            if (StringUtils.isEmpty(userEntity.getBaby_xingbie())) {
                userType = 0;
            } else {
                if (sex == 1) {
                    userType = 2;
                } else {
                    userType = 1;
                }
            }
        }
        // Loaded only after the header and footer exist, because onHomeDataLoaded makes both
        // visible.
        presenter.loadTypes(userType);
        // Audio left over from an earlier session is stopped and its shared state reset on
        // entering the home screen.
        stopAudioService();
        UserVipUtils.refreshUserInfo();
    }

    /**
     * Shows the popup built from the config; its listener reports through IndexCallback, and
     * whatever position arrives the handler opens StudyHomeActivity.
     */
    public void showAdvDialog(ActivityConfig entityAdv) {
        StudyToastDialog mDialog = StudyToastDialog.newInstance(entityAdv);
        mDialog.setSize(265, 300)
                .showDialog(getSupportFragmentManager());
        mDialog.setClickListener(new IndexCallback() {
            @Override
            public void onPositionChanged(int pos) {
                Intent intent = new Intent(context, StudyHomeActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels a pending reset, puts the mascot back to its idle text and GIF, re-enables taps
        // and pauses sound, so returning to this screen never shows a half-finished reaction.
        if (monkeyIcon != null) {
            monkeyClickable = true;
            handler.removeCallbacks(resetMonkeyRunnable);
            speakText.setText("早睡早起身体好！");
            ImageLoader.loadWithPlaceholder(R.drawable.monkey_gif1, monkeyIcon, R.drawable.monkey_gif1);
            SoundManager.pauseSound();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.logError("==00==size==" + ActivityStack.getInstance().getSize());
        // Recomputed on every resume because login, logout or profile changes can happen on other
        // screens. userType uses the same mapping as onCreate, while the head icon reads sex
        // directly: 1 shows the girl icon, and anything else, including no stored user, shows the
        // boy icon.
        UserEntity userEntity = LocalDatabase.findUser();
        if (userEntity != null) {
            int sex = StringUtils.parseInt(userEntity.getBaby_xingbie());
            if (StringUtils.isEmpty(userEntity.getBaby_xingbie())) {
                userType = 0;
            } else {
                if (sex == 1) {
                    userType = 2;
                } else {
                    userType = 1;
                }
            }

            if (sex == 1) {
                headIcon.setImageResource(R.drawable.icon_head_girl_w);
            } else {
                headIcon.setImageResource(R.drawable.icon_head_boy);
            }
        } else {
            userType = 0;
            headIcon.setImageResource(R.drawable.icon_head_boy);
        }
        // VIP state is read fresh on each resume so the crown icon reflects changes made on other
        // screens.
        if (UserVipUtils.isVip()) {
            vipIcon.setImageResource(R.drawable.icon_king_sel);
        } else {
            vipIcon.setImageResource(R.drawable.icon_king);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //防止 activity 销毁后 Handler 仍然持有 Runnable 的引用，导致内存泄漏（handler一直持有引用）。
        handler.removeCallbacks(resetMonkeyRunnable);
        //解绑 TypeListPresenter 与 MainActivity（View 层）之间的关联关系，避免内存泄漏
        presenter.detachView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getRepeatCount() == 0 ignores auto-repeat from a held key. Two presses within 2000 ms
        // exit: a press at t shows the hint and stores t, a second press at t+1500 stops audio and
        // exits, and one at t+2500 only shows the hint again and restarts the window. Returning
        // true consumes the key, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                stopAudioService();
                ActivityStack.getInstance().exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Fetches the home picture list and replaces the local copy only when the result is non-empty,
     * so an empty or failed response keeps the earlier cache; the failure callbacks do nothing.
     */
    private void loadHomeBqPics() {
        VideoApi.getHomeBqPics(new ApiCallback<List<HomeBqPicEntity>>() {
            @Override
            public void onSuccess(List<HomeBqPicEntity> homeBqPics) {
                if (homeBqPics != null && homeBqPics.size() > 0) {
                    LocalDatabase.replaceHomeBqPics(homeBqPics);
                    for (HomeBqPicEntity ent : homeBqPics) {
                        Logger.logError(ent.getImg());
                    }
                }
            }

            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * False while a mascot reaction plays; taps are ignored until the delayed reset or onPause
     * sets it back to true.
     */
    private boolean monkeyClickable = true;
    /**
     * Message 100 is the only one handled: it restores the mascot's idle text and GIF and
     * re-enables taps, and only once the header has been built.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100 && monkeyIcon != null) {
                monkeyClickable = true;
                speakText.setText("早睡早起身体好！");
                ImageLoader.loadWithPlaceholder(R.drawable.monkey_gif1, monkeyIcon, R.drawable.monkey_gif1);
            }
        }
    };

    /**
     * Posted with a 7000 ms delay after each mascot tap and forwards to the handler as message
     * 100, so the reset runs through handleMessage. onPause and onDestroy remove it so no pending
     * reset fires after the screen leaves.
     */
    private Runnable resetMonkeyRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(100);
        }
    };

    /**
     * Runs only when a user is already stored locally: it asks the server for that user id and
     * overwrites the local record when a non-null user comes back. The other callbacks are empty,
     * so a failed call keeps the stored user as it was.
     */
    private void refreshUserInfo() {
        UserEntity userEntity = LocalDatabase.findUser();
        if (userEntity != null) {
            VideoApi.getUser(userEntity.getUser_id(), new ApiCallback<UserEntity>() {
                @Override
                public void onSuccess(UserEntity user) {
                    if (user != null) {
                        LocalDatabase.replaceUser(user);
                    }
                }

                @Override
                public void onFail(String msg) {
                }

                @Override
                public void onError() {
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

    /*
    重置播放状态并停止音频服务
     */
    private void stopAudioService() {
        // The static playback fields on AudioService are zeroed and its list emptied before
        // stopping, so no stale position, progress, duration or queue stays in that shared state.
        AudioService.currentPosition = 0;
        AudioService.currentProgress = 0;
        AudioService.duration = 0;
        AudioService.audioList.clear();
        // setClass makes the intent explicit, so it targets AudioService directly whatever the
        // action string is.
        Intent intent = new Intent("com.lzw.action.NET_MUSIC_SERVICE");
        intent.setClass(this, AudioService.class);
        stopService(intent);
    }

    private void initHeadView() {
        // The header comes from the adapter and starts hidden; onHomeDataLoaded shows it once
        // there is data.
        headView = adapter.getHeaderView(R.layout.item_main_layout_head);
        headView.setVisibility(View.GONE);
        speakText = headView.findViewById(R.id.tv_speak);
        monkeyIcon = headView.findViewById(R.id.iv_icon);
        ImageLoader.loadWithPlaceholder(R.drawable.monkey_gif1, monkeyIcon, R.drawable.monkey_gif1);
        ImageView iv_lw = headView.findViewById(R.id.iv_lw);
        iv_lw.setVisibility(View.GONE);
        ImageLoader.loadWithPlaceholder(R.drawable.icon_lw1, iv_lw, R.drawable.icon_lw1);
        iv_lw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored user a login prompt opens, and its button starts LoginActivity
                // with loginType 1; a logged-in user gets the welcome dialog instead.
                if (LocalDatabase.findUser() == null) {
                    LoginToastDialog mDialog = LoginToastDialog.newInstance(1);
                    mDialog.setSize(264, 334)
                            .showDialog(getSupportFragmentManager());
                    mDialog.setLoginListener(new LoginToastDialog.OnLoginClickListener() {
                        @Override
                        public void onLoginClick() {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.putExtra("loginType", 1);
                            startActivity(intent);
                        }
                    });
                } else {
                    WelcomeToastDialog mDialog = WelcomeToastDialog.newInstance(1);
                    mDialog.setSize(290, 300)
                            .showDialog(getSupportFragmentManager());
                }
            }
        });

        monkeyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each accepted tap picks 0, 1 or 2 at random: 2 plays the exercise line with the
                // third GIF and its sound, 1 plays the tooth-brushing line with the second GIF and
                // its sound, and 0 only changes the text and plays the greeting while the GIF
                // stays idle. Taps stay locked until the reset runs 7 seconds later.
                if (monkeyClickable) {
                    monkeyClickable = false;
                    Random r = new Random();
                    int num = r.nextInt(3);
                    if (num == 2) {
                        speakText.setText("爱做操，身体棒！");
                        ImageLoader.loadWithPlaceholder(R.drawable.monkey_gif3, monkeyIcon, R.drawable.monkey_gif3);
                        SoundManager.playSound(R.raw.zucao);
                    } else if (num == 1) {
                        speakText.setText("我爱刷牙，拉拉啦！");
                        ImageLoader.loadWithPlaceholder(R.drawable.monkey_gif2, monkeyIcon, R.drawable.monkey_gif2);
                        SoundManager.playSound(R.raw.shuaya);
                    } else {
                        speakText.setText("您好，我是优优！");
                        SoundManager.playSound(R.raw.nihao);
                    }
                    handler.postDelayed(resetMonkeyRunnable, 7000);
                }
            }
        });
        // Each shortcut plays the click sound, logs its event and opens its screen.
        LinearLayout lin_fav = headView.findViewById(R.id.lin_fav),
                lin_download = headView.findViewById(R.id.lin_download),
                lin_history = headView.findViewById(R.id.lin_history);
        lin_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(R.raw.btn_click);
                EventLogger.positionCollection();
                Intent intent = new Intent(context, MyFavActivity.class);
                startActivity(intent);
            }
        });
        lin_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(R.raw.btn_click);
                EventLogger.positionDownload();
                Intent intent = new Intent(context, MyDownloadActivity.class);
                startActivity(intent);
            }
        });
        lin_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(R.raw.btn_click);
                EventLogger.positionHistory();
                Intent intent = new Intent(context, MyHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initFooterView() {
        // Hidden until the first non-empty data arrives, like the header.
        footerView = adapter.getFooterView(R.layout.item_main_layout_footer);
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void loadData() {
        // If the list already holds items, only the network-error layout is hidden. Otherwise the
        // locally cached home data is passed to onHomeDataLoaded, which shows it or, when the
        // cache is empty too, shows the network layout.
        refreshLayout.H();
        List<HomeData> currentData = dataList;
        if (currentData != null && currentData.size() > 0) {
            netLayout.setVisibility(View.GONE);
        } else {
            //获取本地缓存的首页数据
            List<MainData> localTypes = (List<MainData>) (List) LocalDatabase.findData();
            onHomeDataLoaded((List) localTypes);
        }
    }

    @Override
    public void onHomeDataLoaded(List<HomeData> homeDataList) {
        // A null or empty list leaves whatever is shown in place and only reveals the network
        // layout. A non-empty list is copied into the existing dataList, which the adapter holds,
        // before the adapter is told that everything changed; the header and footer become visible
        // at that point.
        refreshLayout.H();
        if (homeDataList != null && homeDataList.size() > 0) {
            netLayout.setVisibility(View.GONE);
            headView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
            dataList.clear();
            dataList.addAll(homeDataList);
            adapter.notifyDataSetChanged();
        } else {
            netLayout.setVisibility(View.VISIBLE);
        }
    }

}
