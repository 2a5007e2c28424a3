/*
 * Plays the items of one album inside a fixed-size player, with the item list beside it. Items
 * come either from intent extras, as a serialized album and item list, or from the presenter
 * through onCatEntitiesLoaded; either way they land in albumInfos, which the adapter shares. Every
 * play request goes through requestPermissionsAndPlay, whose storage-permission success calls
 * playCurrent. playCurrent swaps in a downloaded local file when one exists, applies the
 * mobile-data and VIP gates, starts the player, records history or study rows and restarts the
 * once-a-second eye-protection checker. currentPosition is the index that the list clicks,
 * auto-completion and the download and more buttons all read or move, so each of them
 * bounds-checks it against albumInfos first.
 */
package com.peldalor.video.main.ui.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrarel.module.common.base.BaseActivity;
import com.zenrarel.module.common.device.DateUtils;
import com.zenrarel.module.common.device.DensityUtils;
import com.zenrarel.module.common.device.Logger;
import com.zenrarel.module.common.device.PrefUtils;
import com.zenrarel.module.common.device.SharedPrefs;
import com.zenrarel.module.common.device.SoundManager;
import com.zenrarel.module.common.device.StringUtils;
import com.zenrarel.module.common.device.ToastUtils;
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.zenrarel.module.download.DefaultDownloadManager;
import com.zenrarel.module.download.DownloadConfig;
import com.zenrarel.module.download.DownloadManager2;
import com.zenrarel.module.download.database.DownloadDatabaseHelper;
import com.zenrarel.module.download.query.Operators;
import com.zenrarel.module.download.query.Query2;
import com.zenrarel.module.download.query.QueryBuilder;
import com.zenrarel.module.download.model.DownloadInfo;
import com.zenrarel.module.download.util.NetworkUtils;
import com.zenrarel.module.videoplayer.callback.VideoCallBack;
import com.zenrarel.module.videoplayer.video.QbVideoPlayer;
import com.peldalor.video.main.R;
import com.peldalor.video.main.adapter.AlbumAdapter;
import com.peldalor.video.main.callback.CatEntityCallback;
import com.peldalor.video.main.callback.VoidCallback;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.dialog.BackFeedDialog;
import com.peldalor.video.main.dialog.EyeModeDialog;
import com.peldalor.video.main.dialog.NetworkDialog;
import com.peldalor.video.main.dialog.PlayerMoreDialog;
import com.peldalor.video.main.dialog.ShareDialog;
import com.peldalor.video.main.dialog.VipDialog;
import com.peldalor.video.main.entity.DownloadAlbumEntity;
import com.peldalor.video.main.entity.DownloadAlbumInfoEntity;
import com.peldalor.video.main.entity.FavAlbumEntity;
import com.peldalor.video.main.entity.FavAlbumInfoEntity;
import com.peldalor.video.main.entity.HistoryAlbumEntity;
import com.peldalor.video.main.entity.HistoryAlbumInfoEntity;
import com.peldalor.video.main.entity.StudyAlbumEntity;
import com.peldalor.video.main.entity.StudyAlbumInfoEntity;
import com.peldalor.video.main.entity.db_entity.AlbumInfoEntity;
import com.peldalor.video.main.entity.db_entity.DataCatEntity;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.presenter.CategoryDetailPresenter;
import com.peldalor.video.main.ui.user.LoginActivity;
import com.peldalor.video.main.ui.vip.VipActivity;
import com.peldalor.video.main.utils.AppConstants;
import com.peldalor.video.main.utils.AppPrefs;
import com.peldalor.video.main.utils.EventLogger;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleDialog;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen that plays one album's items in a list beside the player. The list source is picked by
 * the "play_type" extra: 1 favourites, 2 history, 3 downloads, 4 study mode, anything else loads
 * the album by "id" through the presenter, whose result arrives in onCatEntitiesLoaded.
 */
public class PlayerActivity extends BaseActivity implements CatEntityCallback {
    /**
     * Passed to AndPermission; permissionCallback acts on a grant only when this same code comes
     * back.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Width handed to the settings dialog that opens after a permanent permission denial.
     */
    private static final int DIALOG_WIDTH = 300;
    private LinearLayout videoLayout;
    private CategoryDetailPresenter presenter;
    private boolean restored;
    private int albumId;
    private LinearLayout topBar;
    private LinearLayout rightLayout;
    private LinearLayout playerBackground;
    private QbVideoPlayer videoPlayer;
    private ImageView backButton, favButton, downloadButton, moreButton;
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private boolean fullScreen;
    private RelativeLayout audioModeLayout;
    private ImageView audioModeImage;
    private TextView listenQuitButton;

    /**
     * The "play_type" extra; the default 0 falls into the presenter branch of onCreate.
     */
    private int playType = 0;
    /**
     * Null until onCreate or onCatEntitiesLoaded sets it, which is why the favourite and download
     * buttons and playCurrent check it before use.
     */
    private DataCatEntity album;
    /**
     * The same list instance is handed to the adapter in initAdapter, so it is changed in place
     * with clear and add and then followed by notifyDataSetChanged, never reassigned.
     */
    private List<AlbumInfoEntity> albumInfos = new ArrayList<>();
    private int currentPosition = 0;
    /**
     * When true, onAutoComplete leaves currentPosition unchanged, so the same item plays again.
     */
    private boolean repeatOne = false;
    /**
     * While true, both the toolbar back button and the back key leave the screen open; only
     * listenQuitButton clears it.
     */
    private boolean listenMode = false;
    private float brightness = 0;
    /**
     * Counts checker runs, about one a second. onPause does not reset it, so the count carries on
     * after resume and across items until the dialog fires.
     */
    private int eyeTimer = 0;
    /**
     * Lets onResume restart the checker only when it was active at pause time.
     */
    private boolean eyeCheckerRunning = false;
    private boolean studyMode = false;
    /**
     * Shares the value 100 with PERMISSION_REQUEST_CODE, but one is a Handler message code and the
     * other a permission request code, so they never meet.
     */
    private static final int EYE_MODE_MSG = 100;
    /**
     * Holds at most one entry: the item whose preparation started last and the time it started.
     * onPreparing reports it and then replaces it.
     */
    private LinkedHashMap<AlbumInfoEntity, Long> playStartTimes = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_player;
    }

    @Override
    public void initView() {
        videoLayout = findViewById(R.id.lin_video);
        backButton = findViewById(R.id.iv_toolbar_back);
        audioModeLayout = findViewById(R.id.rel_audio_mode);
        audioModeImage = findViewById(R.id.iv_audio_mode_monkey);
        // Starts the animated drawable once, so the audio-mode picture keeps moving whenever its
        // layout is shown.
        if (audioModeImage.getDrawable() instanceof Animatable) {
            ((Animatable) audioModeImage.getDrawable()).start();
        }
        listenQuitButton = findViewById(com.peldalor.video.mi.R.id.listenQuit);

        topBar = findViewById(R.id.video_top);
        rightLayout = findViewById(R.id.layout_right);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        favButton = findViewById(R.id.iv_fav);
        downloadButton = findViewById(R.id.iv_download);
        moreButton = findViewById(R.id.iv_more);
        playerBackground = findViewById(R.id.lin_player_bg);

        int screen_width = DensityUtils.getScreenWidth(mContext);
        videoPlayer = findViewById(R.id.video_player);
        videoPlayer.setVisibility(View.VISIBLE);
        // Integer division runs first, then 28 dp per side comes off, and the height is kept at
        // 16:9. On a 1920 px wide screen at density 2: 1920*2/3 = 1280, 1280 - 2*56 = 1168 wide,
        // 1168*9/16 = 657 high.
        float w_width = (screen_width * 2 / 3) - DensityUtils.dp2px(mContext, 28) * 2;
        float w_height = w_width * 9 / 16;
        videoPlayer.getLayoutParams().width = (int) w_width;
        videoPlayer.getLayoutParams().height = (int) w_height;
        //this起始尺寸设置的
        float w_width1 = (screen_width * 2 / 3) - DensityUtils.dp2px(mContext, 20) * 2;
        float w_height1 = w_width1 * 9 / 16;
        playerBackground.getLayoutParams().width = (int) w_width1;
        playerBackground.getLayoutParams().height = (int) w_height1;
        // Half the size difference centres the player in its frame. In the example: (1200 - 1168)
        // * 0.5 = 16 px left and right, and (675 - 657) * 0.5 = 9 px top and bottom.
        double mLeftRight = ((int) (w_width1) - (int) (w_width)) * 0.5;
        double mTopBottom = ((int) (w_height1) - (int) (w_height)) * 0.5;
        videoPlayer.setVideoMargin((int) mLeftRight, (int) mTopBottom);
        videoPlayer.getSongLock().setVisibility(View.GONE);
        Logger.logError("=====" + (int) w_width + "==" + (int) w_height + "=w1=" + (int) w_width1 + "=h1=" + (int) w_height1 + "==");

        // Full screen hides the toolbar, list and frame and stretches the player to the screen
        // size. Leaving full screen restores the small size computed above. The fullScreen field
        // lets onKeyDown leave full screen before anything else happens.
        videoPlayer.setOnShowFullScreen(new QbVideoPlayer.OnFullScreenListener() {
            @Override
            public void onFullScreenChanged(boolean isFull) {
                fullScreen = isFull;
                Logger.logError("====isFull==" + isFull);
                if (isFull) {
                    topBar.setVisibility(View.GONE);
                    rightLayout.setVisibility(View.GONE);
                    playerBackground.setVisibility(View.GONE);

                    int screen_width = DensityUtils.getScreenWidth(mContext);
                    int screen_height = DensityUtils.getScreenHeight(mContext);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screen_width, screen_height);
                    params.gravity = Gravity.CENTER;
                    videoPlayer.setLayoutParams(params);
                } else {
                    videoPlayer.getSongLock().setVisibility(View.GONE);
                    topBar.setVisibility(View.VISIBLE);
                    rightLayout.setVisibility(View.VISIBLE);
                    playerBackground.setVisibility(View.VISIBLE);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) w_width, (int) w_height);
                    params.gravity = Gravity.CENTER;
                    videoPlayer.setLayoutParams(params);
                }
            }
        });
    }

    @Override
    public void initListener() {
        // While listen mode is on the click only plays the sound; the screen stays open.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.playSound(R.raw.back_click);
                if (listenMode) {
                    return;
                }
                finish();
            }
        });

        listenQuitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quitting listen mode only hides the overlay; playback is not touched.
                listenMode = false;
                ToastUtils.showShortFormatNow("退出听听模式");
                audioModeLayout.setVisibility(View.GONE);
            }
        });

        // Toggles the album's favourite rows in the local database. Removing deletes the album and
        // its item rows; adding saves the album together with the whole current albumInfos list.
        // The icon pair matches the one updateFavIcon uses.
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.playSound(R.raw.btn_click);
                if (album != null) {
                    int albumId = album.getId();
                    boolean favAlbum = LocalDatabase.hasFavAlbum(albumId);
                    if (favAlbum) {
                        LocalDatabase.deleteFavAlbum(albumId);
                        LocalDatabase.deleteFavAlbumInfos(albumId);
                        favButton.setImageResource(R.drawable.video_uncollection_icon_nor);
                        ToastUtils.showShortFormatNow("取消收藏");
                    } else {
                        EventLogger.videoCollection();
                        LocalDatabase.saveFavAlbum(album);
                        LocalDatabase.saveFavAlbumInfos(albumId, albumInfos);
                        favButton.setImageResource(R.drawable.video_uncollection_icon);
                        ToastUtils.showShortFormatNow("收藏成功");
                    }
                }
            }
        });

        // Needs a loaded album and a valid current index. If mobile-data downloads are off and the
        // network type is 0, the dialog's confirm only turns the preference on, so the user has to
        // tap again to download. After that comes the same VIP check as playback.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (album != null) {
                    int albumId = album.getId();
                    if (currentPosition < albumInfos.size()) {
                        boolean enabled = AppPrefs.is3g4gDownloadEnabled();
                        int type = PrefUtils.getNetworkType(mContext);//0为移动数据
                        if (!enabled && type == 0) {
                            NetworkDialog mDialog = NetworkDialog.newInstance(1);
                            mDialog.setSize(300, 170).showDialog(getSupportFragmentManager());
                            mDialog.setConfirmListener(new VoidCallback() {
                                @Override
                                public void onComplete() {
                                    AppPrefs.enable3g4gDownload();
                                }
                            });
                        } else {
                            if (!canPlayCurrent()) {
                                ToastUtils.showShortFormatNow("小朋友，您还不是VIP哦...");
                                videoPlayer.showVipLayout();
                                return;
                            }
                            // Only the current item is downloaded, not the whole album.
                            AlbumInfoEntity entity = albumInfos.get(currentPosition);
                            boolean exist = LocalDatabase.hasDownloadAlbumInfo(entity.getId());
                            if (exist) {
                                ToastUtils.showShortFormatNow("已加入下载列表...");
                            } else {
                                EventLogger.videoDownload();
                                // The loop fills a one-element array that is handed to addTasks in
                                // a single call.
                                DownloadInfo[] downloadInfos = new DownloadInfo[1];
                                for (int i = 0; i < 1; i++) {
                                    DownloadInfo downloadInfo = new DownloadInfo();
                                    String loadUrl = entity.getIntro_url();
                                    String fileName = NetworkUtils.getFileName(loadUrl);
                                    String filePath = AppConstants.videoDirPath + fileName;
                                    downloadInfo.setUrl(entity.getIntro_url());
                                    // The task id is the album id and the item id is the item's
                                    // id, both as strings. queryDownloadInfos filters on task_id,
                                    // and playCurrent parses itemId back to an int, so both must
                                    // stay numeric ids.
                                    downloadInfo.setTaskId("" + albumId);
                                    downloadInfo.setItemId(entity.getId() + "");
                                    downloadInfo.setFilePath(filePath);
                                    downloadInfo.setFileName(fileName);
                                    downloadInfos[i] = downloadInfo;
                                }
                                DefaultDownloadManager.getInstance(mContext).addTasks(downloadCallback, downloadInfos);
                            }
                            // Runs whether the task was just queued or already recorded, so the
                            // icon and database rows are set in both cases.
                            downloadButton.setImageResource(R.drawable.video_download_icon);
                            LocalDatabase.saveDownloadAlbum(album);
                            LocalDatabase.saveDownloadAlbumInfo(albumId, entity);
                        }
                    }
                }
            }
        });

        // The dialog opens with the current studyMode, repeatOne and item, and its callbacks write
        // back into those fields. The share callback uses the item captured when the dialog
        // opened, even if playback moves on.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPosition < albumInfos.size()) {
                    AlbumInfoEntity entity = albumInfos.get(currentPosition);
                    PlayerMoreDialog mMoreDialog = PlayerMoreDialog.newInstance(studyMode, repeatOne, entity);
                    mMoreDialog.setShowAtRight(true).setSize(450, -1).showDialog(getSupportFragmentManager());
                    mMoreDialog.setOnClickMoreListener(new PlayerMoreDialog.MoreClickListener() {
                        @Override
                        public void onLoopModeChanged(boolean onSign) {
                            repeatOne = onSign;
                        }

                        @Override
                        public void onTopClick() {
                            EventLogger.videoListen();
                            ToastUtils.showShortFormatNow("进入听听模式");
                            listenMode = true;
                            audioModeLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onBrightnessChanged(float ligth) {
                            // Only stored here; the window brightness is set from preferences in
                            // onCreate.
                            brightness = ligth;
                        }

                        @Override
                        public void onFeedbackClick() {
                            EventLogger.videoFeedback();
                            BackFeedDialog mFeedDialog = BackFeedDialog.newInstance();
                            mFeedDialog.setShowAtRight(true).setSize(450, -1).showDialog(getSupportFragmentManager());
                            mFeedDialog.setBackFeedListener(new BackFeedDialog.BackFeedListener() {
                                @Override
                                public void onSelected(int posititon) {
                                    ToastUtils.showShortFormatNow("谢谢您的反馈...");
                                }
                            });
                        }

                        @Override
                        public void onLockClick() {
                            EventLogger.videoLock();
                            // Clicks the player's lock view by code, even though initView hides
                            // that view.
                            videoPlayer.getSongLock().performClick();
                        }

                        @Override
                        public void onShareClick() {
                            EventLogger.videoShare();
                            ShareDialog.newInstance(entity.getId(), 2, entity.getTitle(), entity.getIntro_url(), null)
                                    .setShowAtBottom(true).setSize(520, 204)
                                    .showDialog(getSupportFragmentManager());
                        }
                    });
                }
            }
        });

        videoPlayer.setVideoCallBack(new VideoCallBack() {
            @Override
            public void onNormal() {
                Logger.logError("====videoNormal==");
            }

            // Each time an item starts preparing, the previous entry's elapsed time is reported,
            // as a study event in study mode and as a play event otherwise. The map then holds
            // only the new item. Example: item A starts at 1000 and item B at 61000, so A is
            // reported with 60000 in the units of DateUtils.currentTime.
            @Override
            public void onPreparing() {
                Logger.logError("====videoPrepareing==");
                //分别统计
                if (currentPosition < albumInfos.size()) {
                    AlbumInfoEntity entity = albumInfos.get(currentPosition);
                    if (playStartTimes.size() > 0) {
                        Iterator iter = playStartTimes.entrySet().iterator();
                        if (iter.hasNext()) {
                            Map.Entry model = (Map.Entry) iter.next();
                            AlbumInfoEntity key = (AlbumInfoEntity) model.getKey();
                            // The stored value is a Long; it is read back through its string form.
                            long value = Long.parseLong(String.valueOf(model.getValue()));
                            long now = DateUtils.currentTime();
                            // A start time that is not earlier than now is dropped without a
                            // report, but the map is still cleared below.
                            if (now > value) {
                                Logger.logError(key.getId() + "====统计视频时长==" + (now - value));
                                if (studyMode) {
                                    //学习模式
                                    EventLogger.logSchoolPlay(key.getId(), now - value);
                                } else {
                                    EventLogger.logPlayTime(key.getId(), now - value);
                                }
                            }
                        }
                        playStartTimes.clear();
                    }
                    playStartTimes.put(entity, DateUtils.currentTime());
                }
            }

            @Override
            public void onPlaying() {
                Logger.logError("====videoPlaying==");
            }

            @Override
            public void onPause() {
                Logger.logError("====videoPause==");
            }

            @Override
            public void onError() {
                Logger.logError("====videoError==");
            }

            // Without repeat the index moves on and wraps: with 5 items, index 4 becomes 5 and
            // then 0. The next play goes through the permission request again, like every other
            // play.
            @Override
            public void onAutoComplete() {
                Logger.logError("====videoAutoComplete==");
                if (!repeatOne) {//非在当前列表循环播放，则换另一首
                    currentPosition++;
                    if (currentPosition == albumInfos.size()) {
                        currentPosition = 0;
                    }
                }
                requestPermissionsAndPlay();
            }

            @Override
            public void onBufferingStart() {
                Logger.logError("====videoBufferingStart==");
            }
        });

        videoPlayer.getIb_open_vip().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs event 16 before opening the VIP screen.
                EventLogger.logEventByIndex(16);
                Intent intent = new Intent(mContext, VipActivity.class);
                startActivity(intent);
            }
        });

        videoPlayer.getTv_btn_login().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                // Login is opened with loginType 1.
                intent.putExtra("loginType", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restored = true;
        }
        // The presenter's loadDetail result returns through onCatEntitiesLoaded on this activity.
        presenter = new CategoryDetailPresenter();
        presenter.attachView(this);
        // Uses recyclerView, so the views must already be found before this point.
        initAdapter();

        playType = getIntent().getIntExtra("play_type", 0);
        // Branches 1 to 4 follow one pattern: cast the serialized "entity" extra, copy album_id
        // into id, and copy each item's album_info_id into its id, so later getId() calls give the
        // database ids. Play starts at the "pos" index only when the list is non-empty. Otherwise
        // album is set but nothing plays.
        if (playType == 1) {//收藏列表传递过来的数据
            FavAlbumEntity favAlbum = (FavAlbumEntity) getIntent()
                    .getSerializableExtra("com/peldalor/video/main/com.peldalor.video.main.entity");
            album = favAlbum;
            favAlbum.setId(favAlbum.getAlbum_id());
            currentPosition = getIntent().getIntExtra("pos", 0);
            List<FavAlbumInfoEntity> list = (List) getIntent().getSerializableExtra("data");
            if (list != null && list.size() > 0) {
                albumInfos.clear();
                for (FavAlbumInfoEntity entity : list) {
                    entity.setId(entity.getAlbum_info_id());
                }
                albumInfos.addAll(list);
                adapter.notifyDataSetChanged();
                requestPermissionsAndPlay();
            }
        } else if (playType == 2) {//历史记录传递过来的数据
            Logger.logError("====play_type==" + playType);
            HistoryAlbumEntity historyAlbum = (HistoryAlbumEntity) getIntent()
                    .getSerializableExtra("com/peldalor/video/main/com.peldalor.video.main.entity");
            album = historyAlbum;
            historyAlbum.setId(historyAlbum.getAlbum_id());
            currentPosition = getIntent().getIntExtra("pos", 0);
            List<HistoryAlbumInfoEntity> list = (List) getIntent().getSerializableExtra("data");
            if (list != null && list.size() > 0) {
                albumInfos.clear();
                for (HistoryAlbumInfoEntity entity : list) {
                    entity.setId(entity.getAlbum_info_id());
                }
                albumInfos.addAll(list);
                adapter.notifyDataSetChanged();
                requestPermissionsAndPlay();
            }
        } else if (playType == 3) {//下载记录传递过来的数据
            DownloadAlbumEntity downloadAlbum = (DownloadAlbumEntity) getIntent()
                    .getSerializableExtra("com/peldalor/video/main/com.peldalor.video.main.entity");
            album = downloadAlbum;
            downloadAlbum.setId(downloadAlbum.getAlbum_id());
            currentPosition = getIntent().getIntExtra("pos", 0);
            List<DownloadAlbumInfoEntity> list = (List) getIntent().getSerializableExtra("data");
            if (list != null && list.size() > 0) {
                albumInfos.clear();
                for (DownloadAlbumInfoEntity entity : list) {
                    entity.setId(entity.getAlbum_info_id());
                }
                albumInfos.addAll(list);
                adapter.notifyDataSetChanged();
                requestPermissionsAndPlay();
            }
        } else if (playType == 4) {//学习模式
            // INVISIBLE keeps the space of the favourite and download buttons in the layout, so
            // the toolbar does not shift.
            studyMode = true;
            videoLayout.setBackgroundResource(R.drawable.video_bg_main_study);
            favButton.setVisibility(View.INVISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);

            StudyAlbumEntity studyAlbum = (StudyAlbumEntity) getIntent()
                    .getSerializableExtra("com/peldalor/video/main/com.peldalor.video.main.entity");
            album = studyAlbum;
            studyAlbum.setId(studyAlbum.getAlbum_id());
            currentPosition = getIntent().getIntExtra("pos", 0);
            List<StudyAlbumInfoEntity> list = (List) getIntent().getSerializableExtra("data");
            if (list != null && list.size() > 0) {
                albumInfos.clear();
                for (StudyAlbumInfoEntity entity : list) {
                    entity.setId(entity.getAlbum_info_id());
                }
                albumInfos.addAll(list);
                adapter.notifyDataSetChanged();
                requestPermissionsAndPlay();
            }
        } else {//其他情况需要动态获取数据
            // With no "id" extra the album id is 0. albumInfos stays empty until the presenter
            // answers.
            albumId = getIntent().getIntExtra("id", 0);
            presenter.loadDetail(albumId);
        }

        //屏幕亮度
        float light = SharedPrefs.getInstance().getFloat("video_light");
        // Only a stored positive value overrides the brightness, and only for this window.
        // Otherwise the system brightness stays.
        if (light > 0) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = light;
            window.setAttributes(lp);
        }
    }

    /**
     * The override does not call super and writes nothing, so outState stays empty from this
     * activity.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * The adapter and the activity share albumInfos. A tapped row becomes the current index and
     * goes through the same permission-gated play path.
     */
    private void initAdapter() {
        adapter = new AlbumAdapter(mContext, albumInfos, R.layout.item_player_rights);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumInfoEntity>() {
            @Override
            public void onItemClick(View itemView, int viewType, int position, AlbumInfoEntity item) {
                currentPosition = position;
                requestPermissionsAndPlay();
            }
        });
    }

    @Override
    public void onResume() {
        // The player's resumePlay() and pausePlay() calls are also the pair that resumes and pauses
        // around the eye-protection dialog.
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.resumePlay();
        }
        // The checker resumes where eyeTimer stopped; only playCurrent starts a new chain after
        // the dialog has fired.
        if (eyeCheckerRunning) {
            handler.postDelayed(eyeModeChecker, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.pausePlay();
        }
        // Removes pending checks but leaves eyeCheckerRunning set, which onResume relies on.
        handler.removeCallbacks(eyeModeChecker);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the checker chain before the player is released.
        handler.removeCallbacks(eyeModeChecker);
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Returning false without calling super skips the default back handling, so listen
            // mode keeps the screen open.
            if (listenMode) {
                return false;
            }
            // In full screen the first back press only leaves full screen and is consumed.
            if (fullScreen) {
                videoPlayer.setFullScreen(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The single entry point for playing: playCurrent runs only from permissionCallback.onSucceed
     * with the matching code, so a denial means nothing plays.
     */
    void requestPermissionsAndPlay() {
        AndPermission.with(this)
                .requestCode(PERMISSION_REQUEST_CODE)
                .permission(Permission.STORAGE)
                .callback(permissionCallback)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        showRationale(PlayerActivity.this, rationale);
                    }
                })
                .start();
    }

    /**
     * Logs the result code of adding tasks and returns true.
     */
    private DownloadManager2.TaskConsumer<DownloadInfo> downloadCallback = new DownloadManager2.TaskConsumer<DownloadInfo>() {
        @Override
        public boolean accept(int errorCode, DownloadInfo... items) {
            Log.d("====tag==", "onAddFinished errorCode:" + errorCode);
            return true;
        }
    };

    /**
     * Reads download rows whose task_status equals 5 and whose task_id is the album id as a
     * string, matching the task id set by the download button.
     */
    private DownloadInfo[] queryDownloadInfos(int albumId) {
        Query2 queryParameter = new Query2();
        queryParameter.setWhere(new QueryBuilder<>().
                whereInt("task_status", Operators.equal(), 5).and()
                .whereString("task_id", Operators.equal(), String.valueOf(albumId)));
        DownloadInfo[] infos = new DownloadDatabaseHelper(mContext, DownloadConfig.getDbName()).query(queryParameter);
        return infos;
    }

    void playCurrent() {
        Logger.logError("====play_type=1111=" + playType);
        // Releases first, so the previous item stops even when the gates below keep the new one
        // from starting.
        videoPlayer.release();
        Logger.logError("====play_type=2222=" + playType);
        if (currentPosition < albumInfos.size()) {
            Logger.logError("====play_type=3333=" + playType);
            AlbumInfoEntity songEntity = albumInfos.get(currentPosition);
            adapter.setSelectedPosition(currentPosition);
            recyclerView.scrollToPosition(currentPosition);
            videoPlayer.getTitleTextView().setText(songEntity.getTitle());
            String playPath = songEntity.getIntro_url();
            //设置当前item状态
            downloadButton.setImageResource(R.drawable.video_download_icon_nor);
            if (album != null) {
                int albumId = album.getId();
                DownloadInfo[] downloadInfos = queryDownloadInfos(albumId);
                for (DownloadInfo downloadInfo : downloadInfos) {
                    // The first row whose item id matches ends the search, whether or not its file
                    // exists. A missing file leaves the streaming URL in playPath.
                    if (Integer.parseInt(downloadInfo.getItemId()) == songEntity.getId()) {
                        String downloadPath = downloadInfo.getFilePath();
                        File file = new File(downloadPath);
                        if (file.exists()) {
                            playPath = downloadPath;
                            downloadButton.setImageResource(R.drawable.video_download_icon);
                        }
                        break;
                    }
                }
            }
            Logger.logError("====playPath==" + playPath);

            boolean enabled = AppPrefs.is3g4gPlayEnabled();
            int type = PrefUtils.getNetworkType(mContext);//0为移动数据
            // The dialog's confirm enables mobile playback and calls playCurrent again, which now
            // passes this check. Without a confirm nothing plays, since the player was already
            // released.
            if (!enabled && type == 0) {
                NetworkDialog mDialog = NetworkDialog.newInstance(0);
                mDialog.setSize(300, 170).showDialog(getSupportFragmentManager());
                mDialog.setConfirmListener(new VoidCallback() {
                    @Override
                    public void onComplete() {
                        AppPrefs.enable3g4gPlay();
                        playCurrent();
                    }
                });
            } else {
                // The VIP overlay shows the login button only when no user is stored locally.
                if (!canPlayCurrent()) {
                    videoPlayer.showVipLayout();
                    UserEntity user = LocalDatabase.findUser();
                    if (user != null) {
                        videoPlayer.setVipLogin(View.GONE);
                    } else {
                        videoPlayer.setVipLogin(View.VISIBLE);
                    }
                } else {
                    videoPlayer.hideVipLayout();
                    videoPlayer.setUp(playPath, false, null);
                    videoPlayer.startPlay();
                    // Outside study mode the favourite icon is refreshed and the item is saved to
                    // history; in study mode it goes to the study tables instead.
                    if (!studyMode) {
                        if (album != null) {
                            updateFavIcon(album.getId());
                        }
                        if (album != null) {
                            LocalDatabase.saveHistoryAlbum(album);
                            LocalDatabase.saveHistoryAlbumInfo(album.getId(), songEntity);
                        }
                    } else {
                        Logger.logError("====0000==" + album.getId());
                        Logger.logError("====1111==" + songEntity.getId());
                        LocalDatabase.saveStudyAlbum(album);
                        LocalDatabase.saveStudyAlbumInfo(album.getId(), songEntity);
                    }
                    // Removing before posting leaves only one pending checker, however often items
                    // change. eyeTimer is not reset, so the count carries over.
                    handler.removeCallbacks(eyeModeChecker);
                    handler.postDelayed(eyeModeChecker, 1000);
                    eyeCheckerRunning = true;
                }
            }
        }
    }

    /**
     * Returns true unless the current item has vip_type 3. Then a stored user is needed whose
     * vip_timevip, as an int, is at least the stored now time: 200 against 150 plays, while no
     * user does not. An empty list or an out-of-range index also returns true.
     */
    private boolean canPlayCurrent() {
        if (albumInfos != null && albumInfos.size() > 0 && currentPosition < albumInfos.size()) {
            AlbumInfoEntity entity = albumInfos.get(currentPosition);
            int nowTime = AppPrefs.getVipNowTime();
            Logger.logError("====nowTime==" + nowTime);
            if (entity.getVip_type() == 3) {
                UserEntity user = LocalDatabase.findUser();
                if (user != null) {
                    int time = StringUtils.toInt(user.getVip_timevip());
                    return time >= nowTime;
                }
                return false;
            }
        }
        return true;
    }

    void updateFavIcon(int albumId) {
        // Same icon pair as the favourite button, so the icon matches the database after each
        // play.
        boolean saved = LocalDatabase.hasFavAlbum(albumId);
        if (saved) {
            favButton.setImageResource(R.drawable.video_uncollection_icon);
        } else {
            favButton.setImageResource(R.drawable.video_uncollection_icon_nor);
        }
    }

    private void showRationale(Activity mActivity, Rationale rationale) {
        if (mActivity == null) {
            return;
        }
        // Whether to show is checked on mContext cast to Activity; the dialog appears only while
        // that activity is not finishing.
        RationaleDialog rd = AndPermission.rationaleDialog(mContext, rationale);
        if (!((Activity) mContext).isFinishing()) {
            rd.show();
        }
    }

    private void showPermissionDenied(Activity mActivity, @NonNull List<String> deniedPermissions) {
        if (mActivity == null) {
            return;
        }
        // The settings dialog opens only for permissions the user has marked never to ask again;
        // other denials end with the toast alone.
        if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
            if (mActivity == null) {
                return;
            }
            SettingDialog sd = AndPermission.defaultSettingDialog(mActivity, DIALOG_WIDTH);
            if (!mActivity.isFinishing()) {
                sd.show();
            }
        }
    }

    /**
     * Created while the activity is built, so it uses the main thread's looper. On EYE_MODE_MSG it
     * calls pausePlay() on the player and shows the eye-protection dialog; the dialog's onOpen calls
     * resumePlay().
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A new dialog is created per message, and its listener is set after show. Its onOpen
            // resumes the player paused just above.
            if (msg.what == EYE_MODE_MSG) {
                Logger.logError("===护眼模式打开===");
                videoPlayer.pausePlay();
                EyeModeDialog eyeModeDialog = EyeModeDialog.newInstance("");
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                eyeModeDialog.show(ft, "df_video_eye_mode");
                eyeModeDialog.setEyeModeListener(new VipDialog.OnClickOpenListener() {
                    @Override
                    public void onOpen(int flag) {
                        videoPlayer.resumePlay();
                    }
                });
            }
        }
    };

    /**
     * Runs once a second after playback starts. A setting of 0 turns the check off. It fires once
     * eyeTimer reaches the setting. With 600: the first run at 1 s sees 0, and the run seeing 600
     * comes at about 601 s, sends EYE_MODE_MSG and resets the count.
     */
    private Runnable eyeModeChecker = new Runnable() {
        @Override
        public void run() {
            // Read on every run, so a changed setting applies from the next tick.
            int seconds = AppPrefs.getEyeProtectionSeconds();
            if (seconds == 0) {
                handler.removeCallbacks(eyeModeChecker);
                eyeCheckerRunning = false;
                return;
            }
            // On firing, the message goes to the handler, the chain stops and the counter restarts
            // at 0. onResume will not restart it; only the next playCurrent does.
            if (eyeTimer >= seconds) {
                handler.sendEmptyMessage(EYE_MODE_MSG);
                handler.removeCallbacks(eyeModeChecker);
                eyeCheckerRunning = false;
                eyeTimer = 0;
            } else {
                eyeTimer++;
                handler.postDelayed(eyeModeChecker, 1000);
            }
        }
    };

    /**
     * Grants with other request codes are ignored, so only PERMISSION_REQUEST_CODE leads to
     * playback.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == PERMISSION_REQUEST_CODE) {
                playCurrent();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (requestCode == PERMISSION_REQUEST_CODE) {
                ToastUtils.showShortFormatNow("你拒绝了我们的权限申请，真是不能愉快的玩耍了！");
            }
            // Runs for any request code, after the toast.
            showPermissionDenied(PlayerActivity.this, deniedPermissions);
        }
    };

    @Override
    public void onCatEntitiesLoaded(@org.jetbrains.annotations.Nullable List<? extends DataCatEntity> list) {
        // Only the first album in the result is used. An empty or null result leaves the list and
        // album as they were.
        if (list != null && list.size() > 0) {
            albumInfos.clear();
            album = list.get(0);
            // The relative group image path gets the fixed media prefix, so items without their
            // own image can reuse this full address.
            album.group_image2 = "https://media.example/appimg/" + album.group_image2;
            List<AlbumInfoEntity> infoEntities = album.getApptvlis();
            if (infoEntities != null && infoEntities.size() > 0) {
                int count = 0;
                for (AlbumInfoEntity entity : infoEntities) {
                    String img = entity.getImage_url();
                    // Item images get the same prefix, or the album's prefixed group image when
                    // empty. For example, an empty image with group image "a.png" becomes the
                    // prefix plus "a.png".
                    if (!StringUtils.isEmpty(img)) {
                        img = "https://media.example/appimg/" + img;
                        entity.setImage_url(img);
                    } else {
                        entity.setImage_url(album.group_image2);
                    }

                    String url = entity.getIntro_url();
                    // Stream and lyric paths are URL-encoded before the stream prefix is added;
                    // empty paths stay as they are.
                    if (!StringUtils.isEmpty(url)) {
                        count++;
                        url = "https://media.example/uutv/" + StringUtils.encodeUrl(url);
                        entity.setIntro_url(url);
                    }

                    String size = album.getData_size();
                    // The album's data size becomes each item's intro text, which replaces any
                    // intro the item had.
                    if (!StringUtils.isEmpty(size)) {
                        entity.setIntro(size);
                    }

                    Logger.logError("====vip_type==" + entity.getVip_type());
                    String lrc = entity.getLrc_url();
                    if (!StringUtils.isEmpty(lrc)) {
                        entity.setLrc_url("https://media.example/uutv/" + StringUtils.encodeUrl(lrc));
                    }

                    albumInfos.add(entity);
                }
                // Play starts at the current index, 0 unless changed, and only when the album has
                // items; the adapter is refreshed for any non-empty result.
                requestPermissionsAndPlay();
            }
            adapter.notifyDataSetChanged();
        }
    }
}
