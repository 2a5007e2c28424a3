/*
 * Abstract player view in which the constructor's init inflates the subclass's layout, binds the
 * controls and adds a TextureView whose Surface is handed to the MediaPlayer. startPlay opens the
 * source stored by setUp through the shared GSYVideoManager and prepares it asynchronously, and
 * onPrepared then starts it. MediaPlayer callbacks, clicks and pause or resume calls all move the
 * state through setStateAndUi, which also starts and stops a half-second progress task on the main
 * looper. Because the manager keeps a single player, player() gives this view its MediaPlayer only
 * while the manager still holds that same object. Drags on the picture seek, change the music
 * volume or change the window brightness.
 */
package com.zenrarel.module.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabedex.qbvideoplayer.R;
import com.zenrarel.module.videoplayer.utils.PlayerSettings;

import java.util.Locale;

/**
 * The player view that QbVideoPlayer and VideoPlayQb extend: it inflates the subclass's layout,
 * plays one source at a time through GSYVideoManager's MediaPlayer and reports every state through
 * setStateAndUi.
 */
public abstract class GSYVideoPlayer extends FrameLayout implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener, TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener {

    /**
     * Order matters: getDuration treats every state from PLAYING (2) upward except ERROR (7) as
     * having a duration, so 3, 5 and 6 count as well.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** Set once the user agrees to play over mobile data, for every player in the process. */
    public static boolean mobileNetworkConfirmed;

    // The fields the subclasses read.
    protected int currentState;
    /**
     * In milliseconds. The progress task refreshes it while no drag is under way, and a sideways
     * drag overwrites it with the target position that ACTION_UP seeks to.
     */
    protected int currentPositionWhenPlaying;
    /**
     * The gesture the current touch picked; at most one is true per touch, and ACTION_DOWN clears
     * all three.
     */
    protected boolean mChangePosition, mChangeVolume, mBrightness;
    protected ViewGroup mBottomContainer, mTopContainer;
    protected ImageView mStartButton, smallPlayImage;
    protected View mBackButton;

    protected SeekBar progressBar;
    protected TextView currentTimeText, totalTimeText;
    protected String url;

    /**
     * The player this view opened. It can stay non-null after the manager has moved on to another
     * view's player, so control calls go through player().
     */
    private MediaPlayer mediaPlayer;
    /**
     * Null until the texture is available and again after it is destroyed; startPlay passes
     * whatever it holds, and onSurfaceTextureAvailable attaches a later one.
     */
    private Surface surface;
    /**
     * Last buffered percentage (0 to 100), drawn as the seek bar's secondary progress; startPlay
     * resets it to 0.
     */
    private int bufferPercent;
    /**
     * True while the user holds the SeekBar thumb, so timer updates don't move the thumb under the
     * finger.
     */
    private boolean seeking;
    /**
     * True during a sideways seek on the picture, so the progress task does not overwrite the
     * preview position.
     */
    private boolean dragging;
    private float downX, downY, downBrightness;
    private int downPosition, downVolume;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reads the position and duration and redraws the bar and times, then posts itself again.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            int duration = getDuration();
            if (!dragging) {
                currentPositionWhenPlaying = currentPosition();
                // Progress is a percentage: at 30000 ms of a 120000 ms video it is
                // 30000*100/120000 = 25.
                setProgressAndTime(duration > 0 ? currentPositionWhenPlaying * 100 / duration : 0, bufferPercent, currentPositionWhenPlaying, duration);
            }
            // Reschedules itself every 500 ms until cancelProgressTimer removes it.
            handler.postDelayed(this, 500);
        }
    };

    public GSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called from the constructor through init, before the subclass's own field initializers have
     * run, so it must not depend on subclass fields.
     */
    public abstract int getLayoutId();

    /** Inflates getLayoutId() and binds the views every player layout holds. */
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        mBottomContainer = findViewById(R.id.videoBottom);
        mTopContainer = findViewById(R.id.videoTop);
        mStartButton = findViewById(R.id.start);
        smallPlayImage = findViewById(R.id.smallStart);
        mBackButton = findViewById(R.id.back);
        progressBar = findViewById(R.id.videoProgress);
        currentTimeText = findViewById(R.id.current);
        totalTimeText = findViewById(R.id.total);
        // The surface container must exist in every layout; the TextureView goes in at index 0,
        // under the views already there, and fills it.
        ViewGroup surfaceContainer = findViewById(R.id.surfaceContainer);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        surfaceContainer.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceContainer.setOnTouchListener(this);
        // onTouch returns false for the progress bar, so this listener leaves the SeekBar to
        // handle its own drags.
        progressBar.setOnTouchListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        mStartButton.setOnClickListener(this);
        smallPlayImage.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
    }

    /** The source to play; cacheWithPlay and title are not used by this player. */
    public void setUp(String url, boolean cacheWithPlay, Object title) {
        // Only stores the source; nothing plays until startPlay.
        this.url = url;
    }

    /** Opens the source set up last and starts it once it is prepared. */
    public void startPlay() {
        try {
            // Opening through the manager releases whichever player was current, including one
            // another view opened, whose player() then returns null.
            mediaPlayer = GSYVideoManager.instance().open(url);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setSurface(surface);
            bufferPercent = 0;
            // Set before prepareAsync so that onClick ignores start presses until onPrepared moves
            // the state on.
            setStateAndUi(CURRENT_STATE_PREPAREING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // For example, setDataSource throwing IOException; startPlayLogic still runs
            // afterwards.
            setStateAndUi(CURRENT_STATE_ERROR);
        }
        startPlayLogic();
    }

    /** What the subclasses add when playing starts (their controls' timers). */
    public void startPlayLogic() {
    }

    public void pausePlay() {
        MediaPlayer player = player();
        // Only a playing or buffering player pauses; in other states the call does nothing.
        if (player != null && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            player.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void resumePlay() {
        MediaPlayer player = player();
        if (player != null && currentState == CURRENT_STATE_PAUSE) {
            player.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Pauses while a dialog covers the player and resumes when it goes. */
    public void setPauseByDialog(boolean pause) {
        if (pause) {
            pausePlay();
        } else {
            resumePlay();
        }
    }

    public void release() {
        cancelProgressTimer();
        // The manager forgets its current player only when it is this view's.
        GSYVideoManager.instance().release(mediaPlayer);
        mediaPlayer = null;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** Stores the state; the subclasses show it. The progress timer runs while playing. */
    protected void setStateAndUi(int state) {
        currentState = state;
        // Cancelling before posting keeps the task from being queued twice when PLAYING is set
        // again.
        if (state == CURRENT_STATE_PLAYING) {
            cancelProgressTimer();
            handler.post(progressTask);
        } else if (state != CURRENT_STATE_PLAYING_BUFFERING_START) {
            cancelProgressTimer();
        }
        if (state == CURRENT_STATE_NORMAL) {
            resetProgressAndTime();
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    public int getDuration() {
        MediaPlayer player = player();
        // Zero before preparing finishes, on error, or once another view has taken the manager's
        // player; the seek code and progress task read zero as nothing to seek.
        return player != null && currentState >= CURRENT_STATE_PLAYING && currentState != CURRENT_STATE_ERROR ? player.getDuration() : 0;
    }

    protected void cancelProgressTimer() {
        handler.removeCallbacks(progressTask);
    }

    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        // While the thumb is held, the secondary progress and both time texts still update.
        if (!seeking) {
            progressBar.setProgress(progress);
        }
        progressBar.setSecondaryProgress(secProgress);
        currentTimeText.setText(stringForTime(currentTime));
        totalTimeText.setText(stringForTime(totalTime));
    }

    protected void resetProgressAndTime() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeText.setText(stringForTime(0));
        totalTimeText.setText(stringForTime(0));
    }

    /** Shown when the start button is pressed with no network; the subclasses build the dialog. */
    public void showWifiDialog() {
    }

    /** Shown when the start button is pressed on mobile data that nobody allowed yet. */
    protected void show3GDialog() {
    }

    /** The player's back button. */
    public void onBackFullscreen() {
        quitFullscreen();
    }

    /** Leaves the player's screen. */
    protected void quitFullscreen() {
        // Does nothing when the context is not an Activity.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackFullscreen();
        } else if (id == R.id.start || id == R.id.smallStart || id == R.id.thumb) {
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                pausePlay();
            } else if (currentState == CURRENT_STATE_PAUSE) {
                resumePlay();
            } else if (currentState != CURRENT_STATE_PREPAREING) {
                startButtonLogic();
            }
        }
    }

    private void startButtonLogic() {
        // Only sources beginning with http (which includes https) are checked; other paths play at
        // once. On mobile data, with neither the process flag nor the stored setting set,
        // show3GDialog is called and nothing plays.
        if (url != null && url.startsWith("http")) {
            ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            // No active network, or one not connected, shows the no-network dialog and returns.
            if (network == null || !network.isConnected()) {
                showWifiDialog();
                return;
            }
            if (network.getType() != ConnectivityManager.TYPE_WIFI && !mobileNetworkConfirmed
                    && !PlayerSettings.isMobileNetworkAllowed(getContext())) {
                show3GDialog();
                return;
            }
        }
        startPlay();
    }

    /**
     * On the picture, a sideways drag seeks, an upright drag on the right half sets the volume and
     * on the left half the window's brightness. The flags stay set until the next touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() != R.id.surfaceContainer) {
            return false;
        }
        // Measured from the last ACTION_DOWN; on a DOWN event they still hold the previous touch's
        // start and are not used.
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                mChangePosition = mChangeVolume = mBrightness = false;
                downPosition = currentPosition();
                downVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                // A negative brightness means the window has no override of its own, and a drag
                // then starts from 0.5.
                downBrightness = getContext() instanceof Activity
                        ? ((Activity) getContext()).getWindow().getAttributes().screenBrightness : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Until a flag is set, each move past the slop picks again: a mostly sideways move
                // seeks only when a duration is known, and an upright move sets the volume on the
                // right half or the brightness on the left half, the latter only in an Activity.
                if (!mChangePosition && !mChangeVolume && !mBrightness && Math.max(Math.abs(dx), Math.abs(dy)) > slop) {
                    if (Math.abs(dx) > Math.abs(dy)) {
                        mChangePosition = getDuration() > 0;
                    } else if (downX > getWidth() / 2f) {
                        mChangeVolume = true;
                    } else {
                        mBrightness = getContext() instanceof Activity;
                    }
                }
                int duration = getDuration();
                if (mChangePosition) {
                    dragging = true;
                    // The view's width stands for the whole duration: on a 1000 px view with a
                    // 200000 ms video, a 250 px drag right from 60000 ms gives 60000 +
                    // 250*200000/1000 = 110000 ms, clamped to 0 through duration.
                    currentPositionWhenPlaying = Math.max(0, Math.min(duration, downPosition + (int) (dx * duration / getWidth())));
                    setProgressAndTime(currentPositionWhenPlaying * 100 / duration, bufferPercent, currentPositionWhenPlaying, duration);
                } else if (mChangeVolume) {
                    // The full height spans the full range and an upward drag raises it: with a
                    // maximum of 15 and a height of 600, 200 px up from 5 gives 5 - (-200*15/600)
                    // = 10; flag 0 shows no system volume bar.
                    int volume = downVolume - (int) (dy * maxVolume / getHeight());
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(maxVolume, volume)), 0);
                } else if (mBrightness) {
                    WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
                    // Same mapping for brightness: from 0.5, 150 px up on a 600 px height gives
                    // 0.75; the value is kept between 0.01 and 1.
                    params.screenBrightness = Math.max(0.01f, Math.min(1f, (downBrightness < 0 ? 0.5f : downBrightness) - dy / getHeight()));
                    ((Activity) getContext()).getWindow().setAttributes(params);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch ends the preview without seeking.
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // The seek happens only on release, to the position the last move computed.
                if (mChangePosition && player() != null) {
                    player().seekTo(currentPositionWhenPlaying);
                }
                break;
        }
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
        if (player() != null && getDuration() > 0) {
            // Progress is a percentage: 40 on a 300000 ms video seeks to 40*300000/100 = 120000
            // ms.
            player().seekTo(seekBar.getProgress() * getDuration() / 100);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as preparing ends.
        mp.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only matching states change, so buffering reported while paused or preparing does not
        // turn pause into playing.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && currentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && currentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        // Attaches a surface that arrives after startPlay has already opened the player.
        if (player() != null) {
            player().setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player() != null) {
            player().setSurface(null);
        }
        // Returning true lets the TextureView release the SurfaceTexture; the Surface wrapping it
        // is released here after the player has let go.
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    /** This view's MediaPlayer while no other player has taken the manager's place. */
    private MediaPlayer player() {
        MediaPlayer current = GSYVideoManager.instance().getMediaPlayer();
        // Compared by identity, so a reference to a released player is never used.
        return current != null && current == mediaPlayer ? current : null;
    }

    private int currentPosition() {
        // A duration above zero means player() is not null here.
        return getDuration() > 0 ? player().getCurrentPosition() : 0;
    }

    private static String stringForTime(int millis) {
        int seconds = millis / 1000;
        // Minutes are not folded into hours: 3725000 ms is 3725 s, shown as "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
