/*
 * Extends GSYVideoPlayer with a layout whose controls hide after a delay and a lock button that
 * keeps them hidden. setStateAndUi picks a show*Ui layout for each player state. Taps on the
 * surface switch between the full and hidden variant through updateControlsForState, which reads
 * mBottomContainer's visibility as the current mode. Each instance runs a java.util.Timer that
 * fires HideControlsTask five seconds out; touches cancel it and arm it again, and the task
 * reaches the UI thread through the hosting Activity. Lock and time-visibility changes go out as
 * broadcasts on appContext, and showVipLayout sets a one-time pendingReset flag that the next hide
 * or locked layout uses up.
 */
package com.zenrarel.module.videoplayer.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrarel.module.videoplayer.GSYVideoPlayer;
import com.zenrarel.module.videoplayer.callback.VideoCallBack;
import com.zenrarel.module.videoplayer.utils.PlayerSettings;
import com.drabedex.qbvideoplayer.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放器布局，带锁定按钮与自动隐藏的控制栏
 */
public class QbVideoPlayer extends GSYVideoPlayer {

    /**
     * Thin progress bar shown while the controls are hidden; setProgressAndTime,
     * resetProgressAndTime and the touch handler keep it in step with playback.
     */
    protected ProgressBar bottomProgress;
    protected ProgressBar loadingProgress;
    protected TextView tsTitleView,titleView;

    protected RelativeLayout thumbLayout;
    protected ImageView coverView,lockImageView;

    protected LinearLayout topLayout;

    /**
     * Toggled by the lock icon. While true, the full show*Ui layouts skip their visibility block
     * and update only the lock icon, so a state change cannot bring the controls back.
     */
    boolean locked;
    boolean resumeFlag;

    /**
     * Each instance has its own hide timer, so scheduleHide or cancelHide on one player leaves
     * the timers of other players alone.
     */
    protected Timer hideControlsTimer;
    protected HideControlsTask hideTask;
    /**
     * When false, the lock icon is set GONE, and the hide paths leave mTopContainer visible
     * instead of making it INVISIBLE.
     */
    protected boolean lockEnabled = true;
    /**
     * Records at detach whether a hide was still scheduled, so onAttachedToWindow can arm it
     * again.
     */
    private boolean hideWasPending;

    private Button openVipButton;
    private TextView loginTextView;
    private LinearLayout vipLayout;
    private LinearLayout loginLayout;
    /**
     * Holds the last value sent as the time_show extra; each broadcast site sets it just before
     * sending.
     */
    private boolean showTimeFlag = false;
    /**
     * Set by showVipLayout. Whichever of hideAllControls, the locked layouts, showErrorUi or
     * HideControlsTask runs first restores mTopContainer or mBackButton and clears it;
     * hideVipLayout clears it without that restore.
     */
    private boolean pendingReset = false;
    private VideoCallBack videoCallBack;
    /**
     * The context given to init, used as the sender for every broadcast this player makes.
     */
    private Context appContext;
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * creates the view.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    // Message 2 locks only when currentState is not 5 and locking is enabled. It
                    // broadcasts lock=1 on "drabedex_lock_lanscape". After 2000 ms it matches the
                    // icon's visibility to locked again, since locked may have been toggled meanwhile.
                    if (currentState != CURRENT_STATE_PAUSE && lockEnabled){
                        locked = true;
                        lockImageView.setVisibility(VISIBLE);
                        Intent intent_lock = new Intent();
                        intent_lock.setAction("drabedex_lock_lanscape");
                        intent_lock.putExtra("lock", 0x1);
                        appContext.sendBroadcast(intent_lock);
                        // Runs 2000 ms later and sets the icon from whatever locked holds at that
                        // moment, not from the value set just above.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (locked) {
                                    lockImageView.setVisibility(VISIBLE);
                                } else {
                                    lockImageView.setVisibility(GONE);
                                }
                            }
                        }, 2000);
                        lockImageView.setImageResource(R.drawable.video_player_lock);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Armed by scheduleLockHint to send message 2 after 3000 ms; cancelHide clears it through
     * cancelLockHint.
     */
    TimerTask lockHintTask;
    Timer lockHintTimer;

    public QbVideoPlayer(Context context) {
        super(context);
    }

    public QbVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * top pads topLayout and bottom pads mBottomContainer. The other sides are set to 0, overwriting any padding
     * from the layout.
     */
    public void applyPadding(int top, int bottom) {
        // Setting the same LayoutParams back makes the view request a new layout after the padding
        // change.
        ViewGroup.LayoutParams top_lp = topLayout.getLayoutParams();
        topLayout.setPadding(0, top, 0, 0);
        topLayout.setLayoutParams(top_lp);

        ViewGroup.LayoutParams bottom_lp = mBottomContainer.getLayoutParams();
        mBottomContainer.setPadding(0, 0, 0, bottom);
        mBottomContainer.setLayoutParams(bottom_lp);
    }

    /** Margins round the player in its parent: leftRight on either side, topBottom above and below. */
    public void setVideoMargin(int leftRight, int topBottom) {
        ((MarginLayoutParams) getLayoutParams()).setMargins(leftRight, topBottom, leftRight, topBottom);
        // The cast above throws ClassCastException unless the parent supplies MarginLayoutParams.
        // requestLayout is needed because changing the margin fields in place does not start a
        // layout pass.
        requestLayout();
    }

    /**
     * Only notifies the listener and changes no view itself. The hidden layouts pass true and
     * showPlayingUi and showVipLayout pass false; nothing happens when no listener is set.
     */
    public void setFullScreen(boolean isforScreen) {
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenChanged(isforScreen);
        }
    }

    @Override
    protected void init(Context context) {
        // super.init runs first; the lookups below expect the views from getLayoutId's layout to
        // exist, and later methods dereference them without null checks.
        super.init(context);
        appContext = context;
        titleView = (TextView) findViewById(R.id.title);
        bottomProgress = (ProgressBar) findViewById(R.id.videoButoomProgressbar);
        loadingProgress = (ProgressBar) findViewById(R.id.viddeoLoading);

        thumbLayout = (RelativeLayout) findViewById(R.id.thumb);
        coverView = (ImageView) findViewById(R.id.cover);
        lockImageView = (ImageView) findViewById(R.id.lockImage);
        tsTitleView = (TextView) findViewById(R.id.ts_title);
        topLayout = (LinearLayout) findViewById(R.id.videoTop);


        vipLayout = (LinearLayout) findViewById(R.id.lin_vip);
        loginLayout = (LinearLayout) findViewById(R.id.lin_login);
        openVipButton = (Button) findViewById(R.id.ib_ok);
        loginTextView = (TextView) findViewById(R.id.tv_login);

        // The thumbnail starts hidden, and its clicks go to this view's own click handler.
        thumbLayout.setVisibility(GONE);
        thumbLayout.setOnClickListener(this);
        lockImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking applies the locked playing layout at once, whatever currentState is. Unlocking
                // restores the playing layout after 500 ms and broadcasts lock=2. Either way
                // time_show is broadcast with the new flag.
                locked = !locked;
                // Example: a tap while playing and unlocked sets locked to true, swaps in the lock
                // drawable, hides the controls at once and broadcasts time_show=false.
                if(locked){
                    lockImageView.setImageResource(R.drawable.video_player_lock);
                    showPlayingLockedUi();
                    showTimeFlag = false;
                }else {
                    lockImageView.setImageResource(R.drawable.video_player_unlock);
                    // Delaying the full layout by 500 ms lets the icon change show before the
                    // controls return. If the user locks again within that window, showPlayingUi's
                    // locked check skips the restore.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showPlayingUi();
                        }
                    }, 500);
                    showTimeFlag = true;
                    Intent intent_lock = new Intent();
                    intent_lock.setAction("drabedex_lock_lanscape");
                    intent_lock.putExtra("lock", 0x2);
                    appContext.sendBroadcast(intent_lock);
                }
                Intent intent = new Intent();
                intent.setAction("drabedex_time_show");
                intent.putExtra("time_show", showTimeFlag);
                appContext.sendBroadcast(intent);
            }
        });


    }

    @Override
    public int getLayoutId() {
        // Layout inflated for this player; init's findViewById calls depend on its view ids.
        return R.layout.video_50_qb;
    }

    @Override
    public void startPlayLogic() {
        // Does not call super.startPlayLogic. It only stops the progress timer and arms the
        // five-second hide.
        cancelProgressTimer();
        scheduleHide();
    }

    public void setVideoCallBack(VideoCallBack videoCallBack){
        this.videoCallBack = videoCallBack;
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        // currentState is read after super.setStateAndUi has run. Values not listed leave the
        // layout and the callback untouched. Pause and completion cancel the hide timer so the
        // controls stay up, while buffering and error leave any pending timer running.
        switch (currentState) {
            // The idle layout shows the start button, thumbnail and cover unless locked.
            case CURRENT_STATE_NORMAL: // 普通状态
                showIdleUi();
                if (videoCallBack!=null){
                    videoCallBack.onNormal();
                }
                break;
            case CURRENT_STATE_PREPAREING: // 准备中
                showPreparingUi();
                // Preparing arms the hide so the loading controls fade on their own.
                scheduleHide();
                if (videoCallBack!=null){
                    videoCallBack.onPreparing();
                }
                break;
            case CURRENT_STATE_PLAYING: // 播放中
                // Cleared each time playback reaches the playing state.
                resumeFlag = false;
                showPlayingUi();
                scheduleHide();
                if (videoCallBack!=null){
                    videoCallBack.onPlaying();
                }
                break;
            case CURRENT_STATE_PAUSE: // 暂停
                showPausedUi();
                cancelHide();
                if (videoCallBack!=null){
                    videoCallBack.onPause();
                }
                break;
            case CURRENT_STATE_AUTO_COMPLETE: // 播放完成
                showCompleteUi();
                cancelHide();
                // Pinned to 100 here, independent of the last progress passed to
                // setProgressAndTime.
                bottomProgress.setProgress(100);
                if (videoCallBack!=null){
                    videoCallBack.onAutoComplete();
                }
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START: // 缓冲中
                showBufferingUi();
                if (videoCallBack!=null){
                    videoCallBack.onBuffering();
                }
                break;
            case CURRENT_STATE_ERROR: // 错误
                showErrorUi();
                if (videoCallBack!=null){
                    videoCallBack.onError();
                }
                break;
        }
    }

    @Override
    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime);
        // A zero value is skipped, so a zero report never clears the bar. resetProgressAndTime() is where both values
        // are reset to 0.
        if (progress != 0) bottomProgress.setProgress(progress);
        if (secProgress != 0) bottomProgress.setSecondaryProgress(secProgress);
    }

    @Override
    protected void resetProgressAndTime() {
        super.resetProgressAndTime();
        // Both values go straight to 0, because setProgressAndTime ignores zero and could not
        // clear them itself.
        bottomProgress.setProgress(0);
        bottomProgress.setSecondaryProgress(0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each branch falls through to super.onTouch, so the base class's seek, volume and
        // brightness gestures still run after the hide timer is adjusted here.
        int id = v.getId();
        if (id == R.id.surfaceContainer) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Pressing cancels the pending hide so the controls cannot vanish under the
                    // finger; lifting arms a fresh five-second hide.
                    cancelHide();
                    break;
                case MotionEvent.ACTION_UP:
                    scheduleHide();
                    if (mChangePosition) {
                        int duration = getDuration();
                        // Converts the drag position to a percentage. For example, 45000 ms of
                        // 180000 ms gives 4500000 / 180000 = 25; a duration of 0 divides by 1.
                        int progress = currentPositionWhenPlaying * 100 / (duration == 0 ? 1 : duration);
                        bottomProgress.setProgress(progress);
                    }
                    // A tap toggles the controls only when mChangePosition, mChangeVolume and
                    // mBrightness are all false.
                    if (!mChangePosition && !mChangeVolume && !mBrightness) {
                        // The time flag predicts the state after updateControlsForState. A visible
                        // mBottomContainer is about to hide, so the time is hidden, and a hidden one
                        // is about to show, so the time is shown. While locked, the time is never
                        // shown.
                        if (!locked) {
                            if (mBottomContainer.getVisibility() == VISIBLE) {
                                showTimeFlag = false;
                            } else {
                                showTimeFlag = true;
                            }
                        } else {
                            showTimeFlag = false;
                        }
                        // Switches layouts before the broadcast, using the visibility that the
                        // flag above was predicted from.
                        updateControlsForState();
                        Intent intent = new Intent();
                        intent.setAction("drabedex_time_show");
                        intent.putExtra("time_show", showTimeFlag);
                        appContext.sendBroadcast(intent);
                    }
                    break;
            }
        } else if (id == R.id.videoProgress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelHide();
                    break;
                case MotionEvent.ACTION_UP:
                    // Touching the seek bar holds the controls up while dragging and arms the hide
                    // again on release.
                    scheduleHide();
                    break;
            }
        }
        return super.onTouch(v, event);
    }

    @Override
    public void showWifiDialog() {
        super.showWifiDialog();
        // Opens the platform's general settings screen on confirm; cancel only dismisses. The
        // dialog is built on getContext(), so it needs a context that can show windows.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.no_network_title));
        builder.setMessage(getResources().getString(R.string.no_network_content));
        builder.setPositiveButton(getResources().getString(R.string.no_network_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent("android.settings.SETTINGS");
                getContext().startActivity(intent);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no_network_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void show3GDialog() {
        super.show3GDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.network_title));
        builder.setMessage(getResources().getString(R.string.network_content));
        builder.setPositiveButton(getResources().getString(R.string.network_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming stores the mobile-network allowance in PlayerSettings and sets the
                // static flag, shared by all players in the process. Cancelling only dismisses.
                PlayerSettings.setMobileNetworkAllowed(getContext(), true);
                // Later players can read the static flag even when they do not query
                // PlayerSettings.
                GSYVideoPlayer.mobileNetworkConfirmed = true;
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.network_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Example: while playing with mBottomContainer visible, a tap applies showPlayingLockedUi,
     * which hides the controls and shows the thin bar; the next tap finds it GONE and applies
     * showPlayingUi.
     */
    private void updateControlsForState() {
        // mBottomContainer's visibility acts as the toggle. If it is visible, the hidden or locked
        // variant for the state is applied, otherwise the full controls. currentState values 0, 7
        // and any others change nothing.
        int videoState = currentState;
        if (videoState == CURRENT_STATE_PREPAREING) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                hideAllControls();
            } else {
                showPreparingUi();
            }
        } else if (videoState == CURRENT_STATE_PLAYING) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                showPlayingLockedUi();
            } else {
                showPlayingUi();
            }
        } else if (videoState == CURRENT_STATE_PAUSE) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                showPausedLockedUi();
            } else {
                showPausedUi();
            }
        } else if (videoState == CURRENT_STATE_AUTO_COMPLETE) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                showCompleteLockedUi();
            } else {
                showCompleteUi();
            }
        } else if (videoState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                showBufferingLockedUi();
            } else {
                showBufferingUi();
            }
        }
    }

    /**
     * The lock icon is visible only when locking is enabled and locked is true. The rest of the
     * idle layout is applied only when unlocked.
     */
    private void showIdleUi() {
        if (lockEnabled) {
            if (locked) {
                lockImageView.setVisibility(VISIBLE);
            } else {
                lockImageView.setVisibility(GONE);
            }
        } else {
            lockImageView.setVisibility(GONE);
        }
        if (!locked) {
            mTopContainer.setVisibility(VISIBLE);
            mBottomContainer.setVisibility(GONE);
            mStartButton.setVisibility(VISIBLE);
            tsTitleView.setVisibility(INVISIBLE);
            loadingProgress.setVisibility(INVISIBLE);
            thumbLayout.setVisibility(VISIBLE);
            coverView.setVisibility(View.VISIBLE);
            bottomProgress.setVisibility(INVISIBLE);
            updatePlayButtons();
        }
    }

    /**
     * Shows the loading spinner and ts title and hides the start button while the player prepares.
     */
    private void showPreparingUi() {
        if (lockEnabled) {
            lockImageView.setVisibility(VISIBLE);
        } else {
            lockImageView.setVisibility(GONE);
        }
        if (!locked) {
            mTopContainer.setVisibility(VISIBLE);
            mBottomContainer.setVisibility(VISIBLE);
            mStartButton.setVisibility(INVISIBLE);
            tsTitleView.setVisibility(VISIBLE);
            loadingProgress.setVisibility(VISIBLE);
            thumbLayout.setVisibility(INVISIBLE);
            coverView.setVisibility(View.VISIBLE);
            bottomProgress.setVisibility(INVISIBLE);
        }
    }

    /**
     * Hidden variant used for the preparing state. With pendingReset set, mTopContainer is shown
     * again even after lockEnabled hid it.
     */
    private void hideAllControls() {
        if (lockEnabled) {
            mTopContainer.setVisibility(INVISIBLE);
        }
        if(pendingReset) {
            mTopContainer.setVisibility(VISIBLE);
            pendingReset = false;
        }
        mBottomContainer.setVisibility(GONE);
        lockImageView.setVisibility(INVISIBLE);
        mStartButton.setVisibility(INVISIBLE);
        thumbLayout.setVisibility(INVISIBLE);
        bottomProgress.setVisibility(INVISIBLE);
        coverView.setVisibility(View.VISIBLE);
    }

    /**
     * Full playing layout. It tells the listener fullscreen is off, hides the cover, and leaves
     * updatePlayButtons to hide mStartButton while playing.
     */
    private void showPlayingUi() {
        if (lockEnabled) {
            lockImageView.setVisibility(VISIBLE);
        } else {
            lockImageView.setVisibility(GONE);
        }
        if (!locked) {
            setFullScreen(false);
            mTopContainer.setVisibility(VISIBLE);
            mBottomContainer.setVisibility(VISIBLE);
            mStartButton.setVisibility(VISIBLE);
            tsTitleView.setVisibility(INVISIBLE);
            loadingProgress.setVisibility(INVISIBLE);
            thumbLayout.setVisibility(INVISIBLE);
            coverView.setVisibility(View.INVISIBLE);
            bottomProgress.setVisibility(INVISIBLE);
            updatePlayButtons();
        }
    }

    // 播放中隐藏控件的布局
    private void showPlayingLockedUi() {
        // hideForFullScreen makes bottomProgress INVISIBLE, so this branch sets its final state.
        // With pendingReset only mBackButton is restored here, while the buffering and complete
        // locked layouts also restore mTopContainer.
        hideForFullScreen();
        if(pendingReset){
            bottomProgress.setVisibility(View.GONE);
            mBackButton.setVisibility(VISIBLE);
            pendingReset = false;
        }else{
            bottomProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same controls as the playing layout; updatePlayButtons then shows the play images because
     * the state is not playing.
     */
    private void showPausedUi() {
        if (lockEnabled) {
            lockImageView.setVisibility(VISIBLE);
        } else {
            lockImageView.setVisibility(GONE);
        }
        if (!locked) {
            mTopContainer.setVisibility(VISIBLE);
            mBottomContainer.setVisibility(VISIBLE);
            mStartButton.setVisibility(VISIBLE);
            tsTitleView.setVisibility(INVISIBLE);
            loadingProgress.setVisibility(INVISIBLE);
            thumbLayout.setVisibility(INVISIBLE);
            coverView.setVisibility(View.INVISIBLE);
            bottomProgress.setVisibility(INVISIBLE);
            updatePlayButtons();
        }
    }

    /**
     * Same steps as showPlayingLockedUi, used when a tap hides the paused controls.
     */
    private void showPausedLockedUi() {
        hideForFullScreen();
        if(pendingReset){
            bottomProgress.setVisibility(View.GONE);
            mBackButton.setVisibility(VISIBLE);
            pendingReset = false;
        }else{
            bottomProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like preparing, but the cover is hidden, so the last video frame stays visible behind the
     * spinner.
     */
    private void showBufferingUi() {
        if (lockEnabled) {
            lockImageView.setVisibility(VISIBLE);
        } else {
            lockImageView.setVisibility(GONE);
        }
        if (!locked) {
            mTopContainer.setVisibility(VISIBLE);
            mBottomContainer.setVisibility(VISIBLE);
            mStartButton.setVisibility(INVISIBLE);
            tsTitleView.setVisibility(VISIBLE);
            loadingProgress.setVisibility(VISIBLE);
            thumbLayout.setVisibility(INVISIBLE);
            coverView.setVisibility(View.INVISIBLE);
            bottomProgress.setVisibility(INVISIBLE);
        }
    }

    /**
     * While hidden, the spinner and ts title stay visible so buffering still shows. Unlike
     * hideForFullScreen, the lock icon goes INVISIBLE and the listener is not told.
     */
    private void showBufferingLockedUi() {
        if (lockEnabled) {
            mTopContainer.setVisibility(INVISIBLE);
        }
        mBottomContainer.setVisibility(GONE);
        mStartButton.setVisibility(INVISIBLE);
        lockImageView.setVisibility(INVISIBLE);
        tsTitleView.setVisibility(VISIBLE);
        loadingProgress.setVisibility(VISIBLE);
        thumbLayout.setVisibility(INVISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        if (pendingReset) {
            bottomProgress.setVisibility(View.GONE);
            mTopContainer.setVisibility(VISIBLE);
            mBackButton.setVisibility(VISIBLE);
            pendingReset = false;
        } else {
            bottomProgress.setVisibility(View.VISIBLE);
        }
        updatePlayButtons();
    }

    /**
     * Receives true when a hidden layout or the hide timer applies, and false from showPlayingUi
     * and showVipLayout.
     */
    public interface OnFullScreenListener {
        void onFullScreenChanged(boolean isFullScreen);
    }

    private OnFullScreenListener fullScreenListener;

    public void setOnShowFullScreen(OnFullScreenListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    /**
     * Shared base for the playing and paused locked layouts. With locking enabled the lock icon
     * stays VISIBLE so the user can still unlock, while the other hide paths make it INVISIBLE.
     */
    private void hideForFullScreen() {
        if (lockEnabled) {
            mTopContainer.setVisibility(INVISIBLE);
            lockImageView.setVisibility(VISIBLE);
        } else {
            lockImageView.setVisibility(GONE);
        }
        setFullScreen(true);
        mBottomContainer.setVisibility(GONE);
        mStartButton.setVisibility(INVISIBLE);
        tsTitleView.setVisibility(INVISIBLE);
        loadingProgress.setVisibility(INVISIBLE);
        thumbLayout.setVisibility(INVISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        bottomProgress.setVisibility(INVISIBLE);
    }

    /**
     * Completion shows the thumbnail and start button so the user can replay; the cover stays
     * hidden.
     */
    private void showCompleteUi() {
        if (lockEnabled) {
            lockImageView.setVisibility(VISIBLE);
        } else {
            lockImageView.setVisibility(GONE);
        }
        if (!locked) {
            mTopContainer.setVisibility(VISIBLE);
            mBottomContainer.setVisibility(VISIBLE);
            mStartButton.setVisibility(VISIBLE);
            tsTitleView.setVisibility(INVISIBLE);
            loadingProgress.setVisibility(INVISIBLE);
            thumbLayout.setVisibility(VISIBLE);
            coverView.setVisibility(View.INVISIBLE);
            bottomProgress.setVisibility(INVISIBLE);
            updatePlayButtons();
        }
    }

    /**
     * Unlike the playing and paused locked layouts, this keeps mStartButton and thumbLayout visible.
     */
    private void showCompleteLockedUi() {
        // The start button stays up so playback can restart without bringing back the full
        // controls.
        if (lockEnabled) {
            mTopContainer.setVisibility(INVISIBLE);
        }
        mBottomContainer.setVisibility(GONE);
        mStartButton.setVisibility(VISIBLE);
        lockImageView.setVisibility(INVISIBLE);
        tsTitleView.setVisibility(INVISIBLE);
        loadingProgress.setVisibility(INVISIBLE);
        thumbLayout.setVisibility(VISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        if(pendingReset){
            bottomProgress.setVisibility(View.GONE);
            mTopContainer.setVisibility(VISIBLE);
            mBackButton.setVisibility(VISIBLE);
            pendingReset = false;
        }else{
            bottomProgress.setVisibility(View.VISIBLE);
        }
        updatePlayButtons();
    }

    /**
     * Applies regardless of locked: the bottom bar is removed and the start button stays visible,
     * showing the error drawable through updatePlayButtons.
     */
    private void showErrorUi() {
        if (lockEnabled) {
            mTopContainer.setVisibility(INVISIBLE);
        }
        if(pendingReset) {
            mTopContainer.setVisibility(VISIBLE);
            pendingReset = false;
        }
        mBottomContainer.setVisibility(GONE);
        mStartButton.setVisibility(VISIBLE);
        lockImageView.setVisibility(INVISIBLE);
        tsTitleView.setVisibility(INVISIBLE);
        loadingProgress.setVisibility(INVISIBLE);
        thumbLayout.setVisibility(INVISIBLE);
        coverView.setVisibility(View.VISIBLE);
        bottomProgress.setVisibility(INVISIBLE);
        updatePlayButtons();
    }

    /**
     * When currentState is 2, mStartButton is hidden entirely rather than given an image. When it is 7, the error image
     * is shown, and every other value shows the play images.
     */
    private void updatePlayButtons() {
        // While playing, the small bottom button shows the pause drawable; every other state shows
        // the play drawable there.
        if (currentState == CURRENT_STATE_PLAYING) {
            mStartButton.setVisibility(GONE);
            smallPlayImage.setImageResource(R.drawable.video_click_pause_bottom);
        } else if (currentState == CURRENT_STATE_ERROR) {
            mStartButton.setImageResource(R.drawable.video_click_error_selector);
            smallPlayImage.setImageResource(R.drawable.video_click_play_bottom);
        } else {
            mStartButton.setImageResource(R.drawable.video_click_play_selector);
            smallPlayImage.setImageResource(R.drawable.video_click_play_bottom);
        }
    }

    /**
     * Cancelling first leaves at most one pending hide per player. A new Timer is made each time
     * because a cancelled Timer cannot schedule again, and each Timer runs its own background
     * thread.
     */
    private void scheduleHide() {
        cancelHide();
        hideControlsTimer = new Timer();
        hideTask = new HideControlsTask();
        hideControlsTimer.schedule(hideTask, 5000);
    }

    /**
     * Timer.cancel drops any scheduled task and ends the timer thread. Cancelling the task as well
     * lets hideTask.cancel() in onDetachedFromWindow report correctly. The lock hint is dropped
     * too.
     */
    private void cancelHide() {
        if (hideControlsTimer != null) {
            hideControlsTimer.cancel();
        }
        if (hideTask != null) {
            hideTask.cancel();
        }
        cancelLockHint();
    }

    /**
     * After 3000 ms it posts message 2 to uiHandler, so the locking itself runs on the handler's
     * thread, not the timer thread.
     */
    private void scheduleLockHint(){
        lockHintTimer = new Timer();
        lockHintTask = new TimerTask() {
            @Override
            public void run() {
                Message me = uiHandler.obtainMessage();
                me.what = 2;
                uiHandler.sendMessage(me);
            }
        };

        lockHintTimer.schedule(lockHintTask, 3000);
    }

    /**
     * Nulling both fields makes repeated calls harmless and lets scheduleLockHint start fresh.
     */
    private void cancelLockHint(){
        if (lockHintTimer != null) {
            lockHintTimer.cancel();
            lockHintTimer = null;
        }

        if (lockHintTask != null) {
            lockHintTask.cancel();
            lockHintTask = null;
        }
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public void hideVipLayout() {
        // Clearing the flag here means the next hide shows bottomProgress normally and does not
        // restore mBackButton.
        pendingReset = false;
        vipLayout.setVisibility(GONE);
    }

    public void setVipLogin(int visibility) {
        // Takes a View visibility constant and applies it to the login row unchanged.
        loginLayout.setVisibility(visibility);
    }

    /**
     * Hides every control and sets pendingReset, so the next hide or locked layout restores
     * mTopContainer and mBackButton instead of showing bottomProgress. hideVipLayout clears the flag without that restore.
     */
    public void showVipLayout() {
        // Tells the listener fullscreen is off before the VIP layout takes over the view.
        setFullScreen(false);
        vipLayout.setVisibility(VISIBLE);
        lockImageView.setVisibility(GONE);
        mBottomContainer.setVisibility(GONE);
        mStartButton.setVisibility(View.INVISIBLE);
        tsTitleView.setVisibility(INVISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);
        bottomProgress.setVisibility(View.INVISIBLE);
        thumbLayout.setVisibility(GONE);
        coverView.setVisibility(View.INVISIBLE);
        bottomProgress.setVisibility(INVISIBLE);
        mBackButton.setVisibility(GONE);
        tsTitleView.setVisibility(INVISIBLE);
        pendingReset = true;
    }

    /**
     * Exposes the lock icon so callers can change it directly; the click handler set in init stays
     * attached.
     */
    public ImageView getSongLock() {
        return lockImageView;
    }

    public boolean isLocked() {
        return locked;
    }


    @Override
    public void onBackFullscreen() {
        quitFullscreen();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Arms the hide again only if one was still pending at detach, so reattaching a player
        // whose controls were already hidden does not schedule another hide.
        if (hideWasPending) {
            hideWasPending = false;
            scheduleHide();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // TimerTask.cancel returns true only when it prevented a scheduled run. It is evaluated
        // before cancelHide, whose own cancel would make this call return false.
        hideWasPending = hideTask != null && hideTask.cancel();
        cancelHide();
        super.onDetachedFromWindow();
    }

    public Button getIb_open_vip() {
        return openVipButton;
    }

    public TextView getTv_btn_login() {
        return loginTextView;
    }


    /**
     * Runs on the Timer's background thread, so it only reads currentState there and does all view
     * work through runOnUiThread.
     */
    protected class HideControlsTask extends TimerTask {
        @Override
        public void run() {
            // Controls are left alone when currentState is 0, 7 or 6.
            if (currentState != CURRENT_STATE_NORMAL && currentState != CURRENT_STATE_ERROR
                    && currentState != CURRENT_STATE_AUTO_COMPLETE) {
                // runOnUiThread needs an Activity; with any other context the hide is skipped and
                // the controls stay up.
                if (getContext() == null || !(getContext() instanceof Activity)) {
                    return;
                }
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Applies the hidden layout directly, not through updateControlsForState,
                        // so it works the same whatever mBottomContainer showed before.
                        mBottomContainer.setVisibility(GONE);

                        if (lockEnabled) {
                            mTopContainer.setVisibility(INVISIBLE);
                        }

                        // The first hide after showVipLayout consumes pendingReset. That one time
                        // bottomProgress goes GONE and mTopContainer and mBackButton are made visible, then the flag
                        // clears.
                        if (pendingReset) {
                            bottomProgress.setVisibility(View.GONE);
                            mTopContainer.setVisibility(VISIBLE);
                            mBackButton.setVisibility(VISIBLE);
                            pendingReset = false;
                        } else {
                            bottomProgress.setVisibility(View.VISIBLE);
                        }

                        mStartButton.setVisibility(INVISIBLE);
                        // Tells the listener the player is in its hidden, fullscreen-style mode,
                        // then broadcasts time_show=false.
                        setFullScreen(true);
                        lockImageView.setVisibility(INVISIBLE);
                        showTimeFlag = false;
                        Intent intent = new Intent();
                        intent.setAction("drabedex_time_show");
                        intent.putExtra("time_show", showTimeFlag);
                        appContext.sendBroadcast(intent);

                        // With locking disabled, any queued lock message is dropped so it cannot
                        // lock the player afterwards.
                        if (!lockEnabled) {
                            if (uiHandler != null) uiHandler.removeMessages(2);
                        }
                    }
                });

            }
        }
    }
}
