/*
 * Runs an audio player screen for one album's track list. It sends play, pause, resume and seek
 * commands to AudioService as intents, and redraws itself from local broadcasts the service sends
 * back. The list is filled in onCreate in one of three ways: from serialized favorite, history or
 * download extras; from AudioService's static fields when returning to a session; or later through
 * onCatEntitiesLoaded once the presenter fetches album detail. refreshPlayingAlbum is the shared
 * step after currentIndex changes. It updates the title and cover, swaps in a local file when the
 * track is downloaded, starts playback and records history. A timer posts messages to uiHandler to
 * scroll the lyrics pane.
 */
package com.peldalor.video.main.ui.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenrarel.module.common.base.ApiCallback;
import com.zenrarel.module.common.device.DensityUtils;
import com.zenrarel.module.common.device.Logger;
import com.zenrarel.module.common.device.PrefUtils;
import com.zenrarel.module.common.device.StringUtils;
import com.zenrarel.module.common.device.ToastUtils;
import com.zenrarel.module.common.glide.ImageLoader;
import com.zenrarel.module.download.DefaultDownloadManager;
import com.zenrarel.module.download.DownloadConfig;
import com.zenrarel.module.download.DownloadManager2;
import com.zenrarel.module.download.database.DownloadDatabaseHelper;
import com.zenrarel.module.download.query.Operators;
import com.zenrarel.module.download.query.Query2;
import com.zenrarel.module.download.query.QueryBuilder;
import com.zenrarel.module.download.model.DownloadInfo;
import com.zenrarel.module.download.util.NetworkUtils;
import com.peldalor.video.main.R;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.base.BackBaseActivity;
import com.peldalor.video.main.callback.CatEntityCallback;
import com.peldalor.video.main.callback.VoidCallback;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.dialog.AudioPlayerListDialog;
import com.peldalor.video.main.dialog.NetworkDialog;
import com.peldalor.video.main.dialog.ShareDialog;
import com.peldalor.video.main.dialog.VipDialog;
import com.peldalor.video.main.entity.DownloadAlbumEntity;
import com.peldalor.video.main.entity.DownloadAlbumInfoEntity;
import com.peldalor.video.main.entity.FavAlbumEntity;
import com.peldalor.video.main.entity.FavAlbumInfoEntity;
import com.peldalor.video.main.entity.HistoryAlbumEntity;
import com.peldalor.video.main.entity.HistoryAlbumInfoEntity;
import com.peldalor.video.main.entity.db_entity.AlbumInfoEntity;
import com.peldalor.video.main.entity.db_entity.AudioWordEntity;
import com.peldalor.video.main.entity.db_entity.DataCatEntity;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.presenter.CategoryDetailPresenter;
import com.peldalor.video.main.service.AudioService;
import com.peldalor.video.main.ui.user.LoginActivity;
import com.peldalor.video.main.ui.vip.VipActivity;
import com.peldalor.video.main.utils.AppConstants;
import com.peldalor.video.main.utils.AppPrefs;
import com.peldalor.video.main.utils.EventLogger;
import com.peldalor.video.main.utils.TimeFormatUtils;
import com.peldalor.video.main.widget.MusicRelativeLayout;

import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayerActivity extends BackBaseActivity implements CatEntityCallback {

    /**
     * Tracks of the current album in play order, with currentIndex pointing into it. It is never
     * reassigned, only cleared and refilled when an album loads. It is passed whole to the service
     * with each start command.
     */
    private List<AlbumInfoEntity> albumList = new ArrayList<>();

    /**
     * Index into albumList of the selected track. Prev and next wrap around: with 5 tracks, prev
     * from 0 gives 4 and next from 4 gives 0. Click handlers check it against albumList.size()
     * before reading, but refreshPlayingAlbum does not.
     */
    private int currentIndex = 0;

    /**
     * Read from the play_type extra. Values 1, 2 and 3 pick the favorite, history and download
     * entity types in onCreate. Any other value, including the default 0, falls through to
     * sourceType. exitPlayer stops the service only when this is not 0.
     */
    private int playType;

    /**
     * Album id from the id extra, used only when sourceType is 0 to ask the presenter for detail.
     * The download and favorite handlers declare a local of the same name taken from
     * currentDataCat instead.
     */
    private int albumId;


    private ImageView modeButton;

    private TextView titleText;
    private TextView totalTimeText;
    private TextView currentTimeText;

    private ImageView coverImage;
    private ImageView wordButton;

    private ImageView wordCloseButton;
    private ImageView listButton;

    private ImageView downloadButton;
    private ImageView favButton;
    private ImageView shareButton;

    private ImageView prevButton;
    private ImageView playPauseButton;
    private ImageView nextButton;

    private SeekBar seekBar;

    private RelativeLayout wordLayout;
    private NestedScrollView wordScrollView;

    private TextView wordText;

    private MusicRelativeLayout musicLayout;

    /**
     * Together with isPaused, this picks what the play button does. Playing and not paused pauses;
     * paused and not playing resumes; any other pair, such as the initial false/false, sends a
     * fresh start command.
     */
    private boolean isPlaying;
    private boolean isPaused;
    /**
     * True while the user drags the seek bar. During that time, CURRENT broadcasts still update
     * the time text but do not move the thumb under the finger.
     */
    private boolean isSeeking = false;

    /**
     * Toggled by the mode button and read only when a COMPLETION broadcast arrives. It decides
     * whether to replay the same track or take the index that the broadcast carries.
     */
    private boolean isSingleLoop = false;

    /**
     * Written by the seek bar alone, not by progress broadcasts. On release of a drag it is sent to
     * the service as the seek target, in the units of seekBar's max, which the DURATION broadcast
     * sets.
     */
    private int progress;

    // 当前正在播放的音频
    private AlbumInfoEntity currentAlbum;

    // 当前正在播放的专辑
    private DataCatEntity currentDataCat;

    /**
     * Registered in onCreate before any playback command is sent, and unregistered in onDestroy
     * through the same localBroadcastManager.
     */
    private PlaybackReceiver playbackReceiver;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * From the type extra, and consulted only when playType is none of 1 to 3. A value of 0 loads
     * album detail by albumId; 1 restores the list and position held in AudioService's static
     * fields.
     */
    private int sourceType;

    /**
     * Created only on the detail path, so it stays null otherwise; onDestroy detaches it only when
     * it was set.
     */
    private CategoryDetailPresenter presenter;

    //下载
    private DownloadManager2.TaskConsumer<DownloadInfo> downloadCallback = new DownloadManager2.TaskConsumer<DownloadInfo>() {
        // Only logs the result code and returns true; nothing in this class reacts to whether the
        // queued download was accepted.
        @Override public boolean accept(int ret, DownloadInfo[] tasks) {
            Log.d("====tag==", "onAddFinished errorCode:" + ret);
            return true;
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_player;
    }

    /**
     * Only looks up views into fields. No listeners or data are attached here; initListeners and
     * onCreate rely on these fields being bound.
     */
    @Override
    public void initViews() {
        //播放封面
        titleText = findViewById(R.id.tv_music_title);
        coverImage = findViewById(R.id.iv_playing_icon);
        musicLayout = findViewById(R.id.rel_playing);

        //歌词，列表
        wordButton = findViewById(R.id.iv_btn_word);
        wordCloseButton = findViewById(R.id.iv_btn_word_close);
        listButton = findViewById(R.id.iv_btn_list);
        wordLayout = findViewById(R.id.rel_word);
        wordText = findViewById(R.id.tv_word);
        wordScrollView = findViewById(R.id.sv_word);

        //下载，收藏，分享
        downloadButton = findViewById(R.id.iv_download);
        favButton = findViewById(R.id.iv_fav);
        shareButton = findViewById(R.id.iv_share);

        //上一条，播放，下一条
        prevButton = findViewById(R.id.iv_pre);
        playPauseButton = findViewById(R.id.iv_play_pause);
        nextButton = findViewById(R.id.iv_next);

        //播放模式
        modeButton = findViewById(R.id.iv_type);

        //播放时间
        currentTimeText = findViewById(R.id.tv_time);
        seekBar = findViewById(R.id.seekbar);
        totalTimeText = findViewById(R.id.tv_total);

    }

    /**
     * Wires every control. Each handler reads currentIndex, albumList and currentDataCat at click
     * time, so it works whichever path filled the list and after any index change.
     */
    @Override
    public void initListeners() {
        //歌词
        wordScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //判断滑动改变的高度+上次的高度 = 内容高度
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    Log.e("=====", "滑倒底部");
                    uiHandler.sendEmptyMessage(100);
                    startProgressTimer(1000);
                }

            }
        });
        wordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the lyrics pane for the current track. Lyrics are first looked up in the
                // local database by track id and lyric URL. Only when nothing is stored are they
                // downloaded, then saved and shown, so the next open is served locally.
                if (currentIndex < albumList.size()) {
                    EventLogger.audioLyric();
                    wordLayout.setVisibility(View.VISIBLE);
                    wordButton.setVisibility(View.INVISIBLE);
                    AlbumInfoEntity entity = albumList.get(currentIndex);
                    final String lrc = entity.getLrc_url();
                    if (!StringUtils.isEmpty(lrc)) {
                        List<AudioWordEntity> wordEntities = LocalDatabase.findAudioWords(entity.getId(), lrc);
                        if (wordEntities != null && wordEntities.size() > 0) {

                            // Only the first stored row's text is shown.
                            wordText.setText(wordEntities.get(0).getWord());
                        } else {

                            // Failure, error and completion callbacks are empty, so on a failed
                            // download the pane keeps whatever text it showed before.
                            VideoApi.downloadLyric(lrc, new ApiCallback<String>() {
                                @Override public void onComplete() {

                                }

                                @Override public void onFailure(String message) {

                                }

                                @Override public void onSuccess(String data) {
                                    LocalDatabase.saveAudioWord(entity.getId(), lrc, data);
                                    wordText.setText(data);
                                }

                                @Override
                                public void onError() {

                                }
                            });
                        }
                        // Auto-scroll starts at one 20 dp step per second even while the download
                        // is pending. It starts only when the track has a lyric URL; without one
                        // the pane opens but stays still.
                        startProgressTimer(1000);
                    }
                }
            }
        });
        wordScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Logger.logError("======setOnTouchListener==");
                // Masking with ACTION_MASK strips the pointer index bits, so multi-touch variants
                // still match the down, move, up and cancel cases.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Any touch stops auto-scroll so it does not fight the finger. Lifting or
                        // cancelling restarts it from wherever the user left the text.
                        stopProgressTimer();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopProgressTimer();
                        startProgressTimer(1000);
                        break;
                }
                // Returning false leaves the event unconsumed, so the scroll view still scrolls
                // under the finger.
                return false;
            }
        });
        wordCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the pane also resets scroll to the top and stops the timer. Prev, next
                // and completion call performClick on this button to get the same reset.
                wordLayout.setVisibility(View.INVISIBLE);
                wordButton.setVisibility(View.VISIBLE);
                uiHandler.sendEmptyMessage(100);
                stopProgressTimer();
            }
        });

        //下载
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards run in order: an album and an in-range track must exist, then mobile-data
                // consent, then VIP access. Each failing guard shows a dialog or toast and returns
                // before any task is queued.
                if (currentDataCat != null) {
                    final int albumId = currentDataCat.getId();
                    if (currentIndex < albumList.size()) {
                        //检查流量
                        if (!AppPrefs.is3g4gDownloadEnabled() && PrefUtils.getNetworkType(mContext) == 0) {
                            NetworkDialog dialog = NetworkDialog.newInstance(1);
                            dialog.setSize(300, 170)
                                    .showDialog(getSupportFragmentManager());
                            dialog.setConfirmListener(new VoidCallback() {
                                @Override
                                public void onComplete() {
                                    AppPrefs.enable3g4gDownload();
                                }
                            });
                            return;
                        }

                        // When access is refused, the play icon, seek bar and time texts are reset
                        // before the VIP dialog opens.
                        if (!checkVipAccess()) {
                            ToastUtils.showShortFormatNow("小朋友，您还不是VIP哦...");
                            playPauseButton.setImageResource(R.drawable.audio_pause);
                            seekBar.setProgress(0);
                            totalTimeText.setText("00:00");
                            currentTimeText.setText("00:00");

                            VipDialog dialog = VipDialog.newInstance(0);
                            dialog.setSize(330, 228)
                                    .showDialog(getSupportFragmentManager());
                            dialog.setOnClickOpenListener(new VipDialog.OnClickOpenListener() {
                                @Override public void onOpen(int from) {
                                    // The dialog reports 100 to open VipActivity and 200 to open
                                    // LoginActivity with loginType 1; any other code does nothing.
                                    if (from == 100) {
                                        Intent intent = new Intent(mContext, VipActivity.class);
                                        startActivity(intent);
                                    } else if (from == 200) {
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        intent.putExtra("loginType", 1);
                                        startActivity(intent);
                                    }
                                }
                            });
                            return;
                        }

                        AlbumInfoEntity entity = albumList.get(currentIndex);
                        //是否已经加入下载列表
                        boolean isExit = LocalDatabase.hasDownloadAlbumInfo(entity.getId());
                        if (isExit) {
                            ToastUtils.showShortFormatNow("已加入下载列表...");
                        } else {
                            EventLogger.audioDownload();
                            DownloadInfo[] tasks = new DownloadInfo[1];
                            for (int i = 0; i < 1; i++) {
                                DownloadInfo task = new DownloadInfo();
                                final String url = entity.getIntro_url();
                                String fileName = NetworkUtils.getFileName(url);
                                // The file goes into the app's audio directory under the name
                                // taken from the audio URL.
                                final String path = AppConstants.audioDirPath + fileName;

                                task.setUrl(entity.getIntro_url());//音乐链接
                                task.setTaskId("" + albumId);
                                task.setItemId("" + entity.getId());
                                task.setFilePath(path);//保存地址
                                task.setFileName(fileName);//名字
                                tasks[i] = task;
                            }
                            DownloadManager2 downloadManager = DefaultDownloadManager.getInstance(mContext);
                            downloadManager.addTasks(downloadCallback, tasks);
                        }
                        // These run in both branches, so the icon and the album and track rows are
                        // written again even for a track already listed.
                        downloadButton.setImageResource(R.drawable.audio_down);
                        LocalDatabase.saveDownloadAlbum(currentDataCat);
                        LocalDatabase.saveDownloadAlbumInfo(albumId, entity);
                    }
                }
            }
        });
        //收藏
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentDataCat != null) {
                    if (currentIndex < albumList.size()) {
                        AlbumInfoEntity entity = albumList.get(currentIndex);
                        int albumId = currentDataCat.getId();

                        // Favoriting is per album, not per track. The toggle removes, or stores,
                        // the album together with the whole albumList. When adding, the current
                        // track's image becomes the album's group_image2 before saving.
                        boolean isExitAlbum = LocalDatabase.hasFavAlbum(albumId);
                        if (isExitAlbum) {
                            //取消收藏
                            LocalDatabase.deleteFavAlbum(albumId);
                            LocalDatabase.deleteFavAlbumInfos(albumId);
                            favButton.setImageResource(R.drawable.audio_fav_nor);
                            ToastUtils.showShortFormatNow("取消收藏");
                        } else {
                            EventLogger.audioCollection();
                            //添加收藏
                            currentDataCat.group_image2 = entity.getImage_url();
                            LocalDatabase.saveFavAlbum(currentDataCat);
                            LocalDatabase.saveFavAlbumInfos(albumId, albumList);
                            favButton.setImageResource(R.drawable.audio_fav);
                            ToastUtils.showShortFormatNow("收藏成功");
                        }
                    }
                }
            }
        });
        //分享
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentIndex < albumList.size()) {
                    final AlbumInfoEntity entity = albumList.get(currentIndex);
                    EventLogger.audioShare();
                    // Passes the track id, a type of 1, the title and the audio URL. After
                    // refreshPlayingAlbum has swapped in a download, that URL is a local file
                    // path.
                    ShareDialog dialog = ShareDialog.newInstance(entity.getId(), 1, entity.getTitle(), entity.getIntro_url(), null);
                    dialog.setShowAtBottom(true)
                            .setSize(520, 204)
                            .showDialog(getSupportFragmentManager());
                }
            }
        });
        //列表
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentDataCat != null) {
                    if (albumList != null && albumList.size() > 0) {
                        // The dialog gets the album, the full list and the current index. Picking
                        // a different row sets currentIndex and runs refreshPlayingAlbum; picking
                        // the playing row does nothing.
                        final AudioPlayerListDialog dialog = AudioPlayerListDialog.newInstance(currentDataCat, albumList, currentIndex);
                        dialog.setShowAtRight(true)
                                .setSize(440, -1)
                                .showDialog(getSupportFragmentManager());
                        dialog.setOnItemClickListener(new AudioPlayerListDialog.OnItemClickListener() {
                            @Override public void onItemClick(int position, AlbumInfoEntity entity) {
                                if (currentIndex != position) {
                                    currentIndex = position;
                                    refreshPlayingAlbum();
                                }
                            }
                        });
                    }
                }
            }
        });
        //上一首
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (albumList != null && albumList.size() > 0) {
                    //停止播放，恢复初始状态
                    playPauseButton.setImageResource(R.drawable.audio_pause);
                    seekBar.setProgress(0);
                    totalTimeText.setText("00:00");
                    currentTimeText.setText("00:00");

                    currentIndex--;
                    // Stepping back from index 0 gives -1, which wraps to the last track.
                    if (currentIndex < 0) {
                        currentIndex = albumList.size() - 1;
                    }
                    // Closes and resets the lyrics pane before switching, since its text belongs
                    // to the old track.
                    wordCloseButton.performClick();
                    refreshPlayingAlbum();
                }
            }
        });
        //播放/暂停
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each called method sets both flags, so repeated clicks alternate between pause
                // and resume once playback has started.
                if (isPlaying && !isPaused) {
                    pausePlayback();
                    Logger.logError("clickpause==" + isPlaying + "==" + isPaused);
                } else if (isPaused && !isPlaying) {
                    resumePlayback();
                    Logger.logError("clickresume==" + isPlaying + "==" + isPaused);
                } else {
                    Logger.logError("clickplay==" + isPlaying + "==" + isPaused);
                    startPlayback();
                }

            }
        });
        //下一首
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (albumList != null && albumList.size() > 0) {
                    //停止播放，恢复初始状态
                    playPauseButton.setImageResource(R.drawable.audio_pause);
                    seekBar.setProgress(0);
                    totalTimeText.setText(R.string.timePlaceHode);
                    currentTimeText.setText(R.string.timePlaceHode);

                    currentIndex++;
                    // With 3 tracks, index 2 becomes 3, which equals the size and resets to 0.
                    if (currentIndex == albumList.size()) {
                        currentIndex = 0;
                    }
                    wordCloseButton.performClick();
                    refreshPlayingAlbum();
                }
            }
        });
        //播放模式
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag and icon change here; the new mode takes effect at the next
                // COMPLETION broadcast.
                isSingleLoop = !isSingleLoop;
                if (isSingleLoop) {
                    EventLogger.audioRound();
                    modeButton.setImageResource(R.drawable.audio_sign);
                    ToastUtils.showShortFormatNow("单曲循环");
                } else {
                    modeButton.setImageResource(R.drawable.audio_xh);
                    ToastUtils.showShortFormatNow("列表循环");
                }
            }
        });
        //播放进度条
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Called for user drags and for the setProgress calls made by broadcasts. It only
                // matters at release, when it holds where the thumb stopped.
                AudioPlayerActivity.this.progress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Clears the drag flag first so progress broadcasts resume moving the thumb. Then
                // sends seek command 10001 with the URL, index and thumb position. Nothing is sent
                // if no track has been selected yet.
                isSeeking = false;
                if (currentAlbum == null) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(AudioPlayerActivity.this, AudioService.class);
                intent.setAction("com.lzw.action.NET_MUSIC_SERVICE");
                intent.putExtra("url", currentAlbum.getIntro_url());
                intent.putExtra("MSG", 10001);
                intent.putExtra("position", currentIndex);
                //更新播放
                intent.putExtra("progress", progress);
                AudioPlayerActivity.this.startService(intent);
            }
        });
    }

    /**
     * Returns false only for a track whose vip_type is 3 when there is no stored user or the
     * user's VIP time, parsed to int, is below the stored now-time. Every other case grants
     * access, including an empty list, an out-of-range index or another vip_type. Example: vipTime
     * 100 and nowTime 100 passes, because equality counts.
     */
    private boolean checkVipAccess() {
        if (albumList != null && albumList.size() > 0) {
            if (currentIndex < albumList.size()) {
                AlbumInfoEntity entity = albumList.get(currentIndex);

                int nowTime = AppPrefs.getVipNowTime();
                Logger.logError("====nowTime==" + nowTime);
                if (entity.getVip_type() == 3) {
                    UserEntity userEntity = LocalDatabase.findUser();
                    if (userEntity != null) {
                        int vipTime = StringUtils.toInt(userEntity.getVip_timevip());
                        return vipTime >= nowTime;
                    } else {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * At most one timer drives lyrics auto-scroll at a time; tickCount only counts ticks for the
     * log.
     */
    private Timer progressTimer = null;
    private TimerTask progressTimerTask;
    private int tickCount = 0;

    /**
     * Replaces any running timer and task, then fires at once and every period milliseconds after.
     * The task runs on the timer's own thread, so it only posts message 101; uiHandler does the
     * scrolling on the main thread.
     */
    private void startProgressTimer(long period) {

        stopProgressTimer();
        progressTimer = new Timer();
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
        }
        progressTimerTask = new TimerTask() {

            @Override
            public void run() {
                uiHandler.sendEmptyMessage(101);

                tickCount++;
                Logger.logError("====count==" + tickCount);
            }
        };
        progressTimer.schedule(progressTimerTask, 0, period);
    }

    /**
     * Cancelling the Timer also drops its scheduled task. Nulling the field lets start and stop be
     * called repeatedly and in any order.
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }

    /**
     * Message 100 jumps the lyrics to the top. Message 101 scrolls down by 20 dp converted to
     * pixels, so at one tick per second the text moves about 20 dp per second. Created with the
     * no-argument constructor during activity construction, it posts to that thread's looper.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            float dps;
            switch (msg.what) {
                case 100:
                    wordScrollView.fullScroll(NestedScrollView.FOCUS_UP);//滚到顶部
                    break;
                case 101:
                    dps = DensityUtils.dp2px(mContext, 20);
                    wordScrollView.scrollBy(0, (int) dps);//下滑
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Reads the three extras, hooks the back button, and registers the receiver before any start
     * command so the first broadcasts are caught. It then fills the list on one of five paths:
     * three play types and two source types.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logError("====onCreate==");
        playType = getIntent().getIntExtra("play_type", 0);
        albumId = getIntent().getIntExtra("id", 0);
        sourceType = getIntent().getIntExtra("type", 0);

        // 设置返回按钮点击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitPlayer();
            }
        });

        // 注册广播接收器
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        playbackReceiver = new PlaybackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lzw.action.NET_MUSIC_CURRENT");
        intentFilter.addAction("com.lzw.action.NET_MUSIC_DURATION");
        intentFilter.addAction("com.lzw.action.NET_MUSIC_PERCENT");
        intentFilter.addAction("com.lzw.action.NET_MUSIC_COMPLETION");
        intentFilter.addAction("com.lzw.action.NET_MUSIC_ERROR");
        intentFilter.addAction("com.lzw.action.MUSIC_NET_3G4G_ERROR");
        intentFilter.addAction("com.lzw.action.MUSIC_VIP");
        localBroadcastManager.registerReceiver(playbackReceiver, intentFilter);

        if (playType == 1) {
            // The album arrives as a serialized extra. Its id is replaced by album_id so later
            // saves and download lookups use the catalog album id. That id is also stored in
            // AudioService's static currentAlbumId.
            FavAlbumEntity album = (FavAlbumEntity) getIntent().getSerializableExtra("com/peldalor/video/main/com.peldalor.video.main.entity");
            currentDataCat = album;
            currentDataCat.setId(album.getAlbum_id());
            AudioService.currentAlbumId = album.getAlbum_id();
            currentIndex = getIntent().getIntExtra("pos", 0);
            //填充数据
            List<FavAlbumInfoEntity> datas = (List<FavAlbumInfoEntity>) getIntent().getSerializableExtra("data");
            if (datas != null && datas.size() > 0) {
                albumList.clear();
                AlbumInfoEntity albumInfoEntity = null;
                // Each row is an AlbumInfoEntity subtype whose id is overwritten in place with
                // album_info_id, so track-id lookups match the catalog id. The same objects are
                // then added to albumList.
                for (FavAlbumInfoEntity entity : datas) {
                    albumInfoEntity = entity;
                    albumInfoEntity.setId(entity.getAlbum_info_id());
                }
                albumList.addAll(datas);
                // Playback starts only when the list extra is non-empty; a missing or empty list
                // leaves the screen idle.
                startMusicAnimation();
                refreshPlayingAlbum();
            }
        } else if (playType == 2) {
            // Same steps as the favorite path, using history entity types.
            HistoryAlbumEntity album = (HistoryAlbumEntity) getIntent().getSerializableExtra("com/peldalor/video/main/com.peldalor.video.main.entity");
            currentDataCat = album;
            currentDataCat.setId(album.getAlbum_id());
            AudioService.currentAlbumId = album.getAlbum_id();
            currentIndex = getIntent().getIntExtra("pos", 0);
            //填充数据
            List<HistoryAlbumInfoEntity> datas = (List<HistoryAlbumInfoEntity>) getIntent().getSerializableExtra("data");
            if (datas != null && datas.size() > 0) {
                albumList.clear();
                AlbumInfoEntity albumInfoEntity = null;
                for (HistoryAlbumInfoEntity entity : datas) {
                    albumInfoEntity = entity;
                    albumInfoEntity.setId(entity.getAlbum_info_id());
                }
                albumList.addAll(datas);
                startMusicAnimation();
                refreshPlayingAlbum();
            }
        } else if (playType == 3) {
            // Same steps as the favorite path, using download entity types.
            DownloadAlbumEntity album = (DownloadAlbumEntity) getIntent().getSerializableExtra("com/peldalor/video/main/com.peldalor.video.main.entity");
            currentDataCat = album;
            currentDataCat.setId(album.getAlbum_id());
            AudioService.currentAlbumId = album.getAlbum_id();
            currentIndex = getIntent().getIntExtra("pos", 0);
            //填充数据
            List<DownloadAlbumInfoEntity> datas = (List<DownloadAlbumInfoEntity>) getIntent().getSerializableExtra("data");
            if (datas != null && datas.size() > 0) {
                albumList.clear();
                AlbumInfoEntity albumInfoEntity = null;
                for (DownloadAlbumInfoEntity entity : datas) {
                    albumInfoEntity = entity;
                    albumInfoEntity.setId(entity.getAlbum_info_id());
                }
                albumList.addAll(datas);
                startMusicAnimation();
                refreshPlayingAlbum();
            }
        } else {
            //sourceType 0详情 1恢复正在播放的数据
            if (sourceType == 0) {
                // Detail loads start at the first track. onCatEntitiesLoaded fills the list and
                // starts playback once the presenter answers.
                currentIndex = 0;
                //获取详情数据
                presenter = new CategoryDetailPresenter();
                presenter.attachView(this);
                presenter.loadDetail(albumId);
            } else if (sourceType == 1) {
                // Restores from AudioService's static snapshot without sending a start command,
                // and marks the state as playing. AudioService.currentPosition must be a valid
                // index into the restored list, or the get below throws.
                albumList.clear();
                albumList.addAll(AudioService.audioList);
                currentDataCat = AudioService.currentAlbum;
                startMusicAnimation();
                playPauseButton.setImageResource(R.drawable.audio_play);
                isPlaying = true;
                isPaused = false;
                // The seek bar max is set to the stored duration, so the stored progress is on the
                // same scale as later CURRENT broadcasts.
                seekBar.setMax(AudioService.duration);
                seekBar.setProgress(AudioService.currentProgress);
                totalTimeText.setText(TimeFormatUtils.formatDuration(AudioService.duration));

                currentIndex = AudioService.currentPosition;
                currentAlbum = albumList.get(currentIndex);
                //下载状态
                //是否已经下载
                boolean isExit = LocalDatabase.hasDownloadAlbumInfo(currentAlbum.getId());
                if (isExit) {
                    downloadButton.setImageResource(R.drawable.audio_down);
                }
                titleText.setText(currentAlbum.getTitle());
                ImageLoader.loadTransformed(currentAlbum.getImage_url(), coverImage, R.drawable.audio_bg_pic);
            }
        }
    }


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

    /**
     * Stops the animation and the scroll timer and removes the receiver. The service is stopped
     * only by exitPlayer, not here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logError("====onDestroy==");
        releaseMusicAnimation();
        stopProgressTimer();
        localBroadcastManager.unregisterReceiver(playbackReceiver);
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * For favorite, history and download sessions, it clears AudioService's static snapshot and
     * stops the service. For detail sessions (playType 0), the service and snapshot are kept,
     * which is what a later sourceType 1 restore reads.
     */
    private void exitPlayer() {
        if (playType != 0) {
            AudioService.currentAlbumId = 0;
            AudioService.currentProgress = 0;
            AudioService.duration = 0;
            AudioService.currentPosition = 0;
            AudioService.currentAlbum = null;
            AudioService.audioList.clear();
            Intent stopIntent = new Intent("com.lzw.action.NET_MUSIC_SERVICE");
            stopIntent.setClass(this, AudioService.class);
            stopService(stopIntent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.logError("====onActivityResult==");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.logError("====onKeyDown==");
        // Back goes through exitPlayer, which finishes the activity; the event is still passed to
        // the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exitPlayer();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 启动播放动画
    private void startMusicAnimation() {
        // Each animation helper checks for null, so it does nothing if the layout is missing.
        if (musicLayout != null) {
            musicLayout.startPlayAnimation();
        }
    }

    // 停止播放动画
    public void stopMusicAnimation() {
        if (musicLayout != null) {
            musicLayout.stopPlayAnimation();
        }
    }

    private void releaseMusicAnimation() {
        if (musicLayout != null) {
            musicLayout.releasePlayAnimation();
        }
    }

    //查询下载已经下载的数据
    private DownloadInfo[] queryDownloadInfos(int task_id) {
        Query2 query2 = new Query2();
        query2.setWhere(new QueryBuilder<>()
                        .whereInt("task_status", Operators.equal(), 5)
                        .and()
                        .whereString("task_id", Operators.equal(), String.valueOf(task_id))
        );
        DownloadDatabaseHelper databaseHelper = new DownloadDatabaseHelper(mContext, DownloadConfig.getDbName());
        DownloadInfo[] downloadInfos = databaseHelper.query(query2);
        return downloadInfos;
    }

    /**
     * The shared step after currentIndex changes. It reads albumList at currentIndex without a
     * range check, so callers must keep the index valid. It also resets the download icon and
     * checks for a local file before starting playback, so the service gets the local path.
     */
    private void refreshPlayingAlbum() {
        if (albumList != null && albumList.size() > 0) {
            currentAlbum = albumList.get(currentIndex);
            titleText.setText(currentAlbum.getTitle());
            //封面
            Logger.logError("====image_url==" + currentAlbum.getImage_url());
            ImageLoader.loadTransformed(currentAlbum.getImage_url(), coverImage, R.drawable.audio_bg_pic);
            //重置下载图标
            downloadButton.setImageResource(R.drawable.audio_down_nor);

            if (currentDataCat != null) {
                //重置状态,查询已经下载列表
                DownloadInfo[] downloaded = queryDownloadInfos(currentDataCat.getId());
                String locationPath = "";
                boolean isDownloaded = false;
                for (DownloadInfo info : downloaded) {

                    // Rows are matched by parsing the item id back to int and comparing it with
                    // the track id. The first match ends the loop whether or not its file exists.
                    if (Integer.parseInt(info.getItemId()) == (currentAlbum.getId())) {
                        locationPath = info.getFilePath();
                        File file = new File(locationPath);
                        if (file.exists()) {
                            isDownloaded = true;
                        }
                        break;
                    }
                }
                if (isDownloaded) {
                    downloadButton.setImageResource(R.drawable.audio_down);
                    //重置音频地址为本地播放
                    currentAlbum.setIntro_url(locationPath);
                }
            }

            //播放
            startPlayback();

            if (currentDataCat != null) {

                // The favorite icon is refreshed per album on every track change, since favoriting
                // is album-wide.
                updateFavIcon(currentDataCat.getId());
            }

            //保存历史数据
            if (currentDataCat != null) {
                // History is written on every refresh: the album row first, then the track under
                // the album id.
                LocalDatabase.saveHistoryAlbum(currentDataCat);
                LocalDatabase.saveHistoryAlbumInfo(currentDataCat.getId(), currentAlbum);
            }

        }
    }

    // 开始播放音频
    private void startPlayback() {
        // Sends start command 10000 with the current URL, the index and the whole list. The
        // Serializable cast works because albumList is always the ArrayList created with the
        // activity. The flags and icon switch to playing at once, without waiting for the service.
        if (albumList != null && albumList.size() > 0) {
            startMusicAnimation();
            Intent intent = new Intent();
            intent.setAction("com.lzw.action.NET_MUSIC_SERVICE");
            intent.setClass(this, AudioService.class);
            intent.putExtra("url", currentAlbum.getIntro_url());
            intent.putExtra("position", currentIndex);
            intent.putExtra("audioList", (Serializable) albumList);
            //开始播放
            intent.putExtra("MSG", 10000);
            this.startService(intent);

            playPauseButton.setImageResource(R.drawable.audio_play);
            isPlaying = true;
            isPaused = false;
        }
    }

    // 暂停播放
    public void pausePlayback() {
        // Sends command 10003 and switches the flags and icon to paused immediately; nothing is
        // sent when the list is empty.
        if (albumList != null && albumList.size() > 0) {
            stopMusicAnimation();
            Intent intent = new Intent();
            intent.setClass(this, AudioService.class);
            intent.setAction("com.lzw.action.NET_MUSIC_SERVICE");
            intent.putExtra("MSG", 10003);
            this.startService(intent);
            isPlaying = false;
            isPaused = true;
            playPauseButton.setImageResource(R.drawable.audio_pause);
        }
    }

    // 继续播放
    private void resumePlayback() {
        // Sends command 10005 to continue from the paused position rather than restarting. It
        // flips the flags and icon back to playing.
        if (albumList != null && albumList.size() > 0) {
            startMusicAnimation();
            Intent intent = new Intent();
            intent.setAction("com.lzw.action.NET_MUSIC_SERVICE");
            intent.setClass(this, AudioService.class);
            intent.putExtra("MSG", 10005);
            this.startService(intent);
            isPaused = false;
            isPlaying = true;
            playPauseButton.setImageResource(R.drawable.audio_play);
        }
    }

    /**
     * Sets the favorite icon from the database rather than from any in-memory state, so it stays
     * correct after the album is toggled elsewhere.
     */
    void updateFavIcon(int albumId) {
        boolean isExitAlbum = LocalDatabase.hasFavAlbum(albumId);
        if (isExitAlbum) {
            favButton.setImageResource(R.drawable.audio_fav);
        } else {
            favButton.setImageResource(R.drawable.audio_fav_nor);
        }

    }

    /**
     * Dispatches on the action string. Local broadcasts are delivered on the main thread, so views
     * are touched directly. Any exception in a branch is caught and printed, so one malformed
     * broadcast does not end the screen.
     */
    private class PlaybackReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals("com.lzw.action.NET_MUSIC_CURRENT")) {
                    //当前进度
                    int currentTime = intent.getIntExtra("currentTime", -1);
                    currentTimeText.setText(TimeFormatUtils.formatDuration(currentTime));
                    if (!isSeeking) {
                        seekBar.setProgress(currentTime);
                    }
                } else if (action.equals("com.lzw.action.NET_MUSIC_DURATION")) {
                    Logger.logError("====DURATION==");
                    //总时长
                    int duration = intent.getIntExtra("duration", -1);
                    Logger.logError("dura111==" + duration);
                    // Duration becomes the seek bar's max, so progress, buffering and the seek
                    // target all share its units.
                    seekBar.setMax(duration);
                    totalTimeText.setText(TimeFormatUtils.formatDuration(duration));
                    playPauseButton.setImageResource(R.drawable.audio_play);
                } else if (action.equals("com.lzw.action.NET_MUSIC_PERCENT")) {
                    Logger.logError("====PERCENT==");
                    //缓冲进度
                    int percent = intent.getIntExtra("percent", -1);
                    // Buffer percent is scaled to the bar. With a max of 200000 and 50 percent,
                    // secondary progress is 200000 * 50 / 100 = 100000. Multiplying before
                    // dividing keeps small percentages from rounding to zero.
                    seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
                } else if (action.equals("com.lzw.action.NET_MUSIC_COMPLETION")) {
                    Logger.logError("====COMPLETION==");
                    //播放完成
                    wordCloseButton.performClick();
                    //停止播放，恢复初始状态
                    playPauseButton.setImageResource(R.drawable.audio_pause);
                    seekBar.setProgress(0);
                    totalTimeText.setText(R.string.timePlaceHode);
                    currentTimeText.setText(R.string.timePlaceHode);

                    if (isSingleLoop) {
                        // Single loop: the item that ended (still currentIndex) plays again.
                        startPlayback();
                        return;
                    }
                    // Otherwise the new index comes from the "pos" extra. Only the title, cover and
                    // time fields are reset here; the service has already started that item.
                    currentIndex = intent.getIntExtra("pos", 0);
                    currentAlbum = albumList.get(currentIndex);
                    titleText.setText(currentAlbum.getTitle());
                    //封面
                    ImageLoader.loadTransformed(currentAlbum.getImage_url(), coverImage, R.drawable.audio_bg_pic);
                } else if (action.equals("com.lzw.action.NET_MUSIC_ERROR")) {
                    Logger.logError("====error==");
                    //播放错误
                    stopMusicAnimation();
                    ToastUtils.showShortFormatNow("加载错误，请稍后再试...");
                } else if (action.equals("com.lzw.action.MUSIC_NET_3G4G_ERROR")) {
                    Logger.logError("====3G4G==");
                    //提示框
                    playPauseButton.setImageResource(R.drawable.audio_pause);
                    seekBar.setProgress(0);
                    totalTimeText.setText(R.string.timePlaceHode);
                    currentTimeText.setText(R.string.timePlaceHode);

                    NetworkDialog dialog = NetworkDialog.newInstance(0);
                    dialog.setSize(300, 170)
                            .showDialog(getSupportFragmentManager());
                    dialog.setConfirmListener(new VoidCallback() {
                        @Override
                        public void onComplete() {
                            //记录
                            AppPrefs.enable3g4gPlay();
                            startPlayback();
                        }
                    });
                } else if (action.equals("com.lzw.action.MUSIC_VIP")) {
                    Logger.logError("====VIP==");
                    // Access is checked again here, and when the current track is allowed, the
                    // broadcast has no effect.
                    if (!checkVipAccess()) {
                        ToastUtils.showShortFormatNow("小朋友，您还不是VIP哦...");
                        playPauseButton.setImageResource(R.drawable.audio_pause);
                        seekBar.setProgress(0);
                        totalTimeText.setText(R.string.timePlaceHode);
                        currentTimeText.setText(R.string.timePlaceHode);

                        VipDialog dialog = VipDialog.newInstance(0);
                        dialog.setSize(330, 228)
                                .showDialog(getSupportFragmentManager());
                        dialog.setOnClickOpenListener(new VipDialog.OnClickOpenListener() {
                            @Override public void onOpen(int from) {
                                if (from == 100) {
                                    Intent intent = new Intent(mContext, VipActivity.class);
                                    startActivity(intent);
                                } else if (from == 200) {
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    intent.putExtra("loginType", 1);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //<接口回调>
    @Override public void onCatEntitiesLoaded(@Nullable List<? extends DataCatEntity> datas) {
        // Takes the first album from the presenter and stores it in AudioService's static fields.
        // Relative names are then turned into full addresses. Track images get the image prefix or
        // fall back to the album's group image. Audio and lyric paths keep only their file names
        // under the audio prefix. A null, empty or track-less result clears nothing further and
        // plays nothing.
        if (datas != null) {
            if (datas.size() > 0) {
                albumList.clear();
                currentDataCat = datas.get(0);
                int id = currentDataCat.getId();
                AudioService.currentAlbumId = id;
                AudioService.currentAlbum = currentDataCat;
                currentDataCat.getType();
                //拼接完整的图集地址
                currentDataCat.group_image2 = "https://media.example/appimg/" + currentDataCat.group_image2;
                // Tracks are rewritten in place and added to albumList in the order received, with
                // currentIndex still 0 from onCreate.
                List<AlbumInfoEntity> infos = currentDataCat.getApptvlis();
                if (infos != null && infos.size() > 0) {
                    AlbumInfoEntity dataCatEntity = null;
                    for (AlbumInfoEntity entity : infos) {
                        dataCatEntity = entity;
                        String image_url = entity.getImage_url();
                        if (!StringUtils.isEmpty(image_url)) {
                            //设置完整的图集地址
                            dataCatEntity.setImage_url("https://media.example/appimg/" + image_url);
                        } else {
                            //取图集地址
                            dataCatEntity.setImage_url(currentDataCat.group_image2);
                        }
                        //音频
                        String intro_url = entity.getIntro_url();
                        if (!StringUtils.isEmpty(intro_url)) {
                            String audioName = StringUtils.getFileName(intro_url);
                            intro_url = "https://media.example/uump3/" + audioName;
                            dataCatEntity.setIntro_url(intro_url);
                        }
                        //歌词
                        String lrc_url = entity.getLrc_url();
                        if (!StringUtils.isEmpty(lrc_url)) {
                            String lacName = StringUtils.getFileName(lrc_url);
                            lrc_url = "https://media.example/uump3/" + lacName;
                            dataCatEntity.setLrc_url(lrc_url);
                        }
                        albumList.add(dataCatEntity);
                    }
                    // Runs only when at least one track was added, so refreshPlayingAlbum never
                    // reads an empty list from here.
                    refreshPlayingAlbum();
                }
            }
        }
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 0.0f;
    }
}
