package com.peldalor.video.main.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.peldalor.video.main.entity.db_entity.AlbumInfoEntity;
import com.peldalor.video.main.entity.db_entity.DataCatEntity;
import com.peldalor.video.main.utils.AppPrefs;
import com.peldalor.video.main.utils.EventLogger;
import com.peldalor.video.main.utils.UserVipUtils;
import com.zenrarel.module.common.device.DateUtils;
import com.zenrarel.module.common.device.PrefUtils;
import com.zenrarel.module.common.http.ServerSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the album items it is sent, one after the other, through MediaPlayer. The screens drive it
 * with startService intents (action com.lzw.action.NET_MUSIC_SERVICE) whose "MSG" is the command:
 * 10000 plays "url" as item "position" of "audioList" (a list sent replaces the one held), 10001
 * seeks to "progress", 10003 pauses, 10005 resumes. It reports through LocalBroadcastManager and
 * keeps what plays in the static fields, which the screens read when they come back.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    private static final String ACTION = "com.lzw.action.";

    /** The album playing, its id, its items, the playing item's index, its duration and progress (ms). */
    public static DataCatEntity currentAlbum;
    public static int currentAlbumId;
    public static List<AlbumInfoEntity> audioList = new ArrayList<>();
    public static int currentPosition;
    public static int duration;
    public static int currentProgress;

    private MediaPlayer player;
    private boolean prepared;
    /** The item that last began playing and when (DateUtils time); its play time is logged on release. */
    private AlbumInfoEntity playing;
    private long playStart;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player.isPlaying()) {
                currentProgress = player.getCurrentPosition();
                send(new Intent(ACTION + "NET_MUSIC_CURRENT").putExtra("currentTime", currentProgress));
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int msg = intent == null ? 0 : intent.getIntExtra("MSG", 0);
        if (msg == 10000) {
            List<AlbumInfoEntity> list = (List<AlbumInfoEntity>) intent.getSerializableExtra("audioList");
            if (list != null && !list.isEmpty()) {
                audioList.clear();
                audioList.addAll(list);
            }
            String url = intent.getStringExtra("url");
            if (url != null) {
                currentPosition = intent.getIntExtra("position", 0);
                play(url);
            }
        } else if (msg == 10001 && prepared) {
            player.seekTo(intent.getIntExtra("progress", 0));
        } else if (msg == 10003 && prepared && player.isPlaying()) {
            player.pause();
        } else if (msg == 10005 && prepared && !player.isPlaying()) {
            player.start();
        }
        return START_NOT_STICKY;
    }

    /**
     * Plays url unless the item at currentPosition needs VIP and the user is none (MUSIC_VIP), or
     * the address needs mobile data that is not allowed (MUSIC_NET_3G4G_ERROR).
     */
    private void play(String url) {
        release();
        duration = currentProgress = 0;
        AlbumInfoEntity item = currentPosition < audioList.size() ? audioList.get(currentPosition) : null;
        if (item != null && item.getVip_type() == 3 && !UserVipUtils.isVip()) {
            send(new Intent(ACTION + "MUSIC_VIP"));
            return;
        }
        if (url != null && url.startsWith("http") && PrefUtils.getNetworkType(this) == 0 && !AppPrefs.is3g4gPlayEnabled()) {
            send(new Intent(ACTION + "MUSIC_NET_3G4G_ERROR"));
            return;
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        try {
            player.setDataSource(ServerSetting.resolve(url));
            player.prepareAsync();
        } catch (Exception e) {
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        playing = currentPosition < audioList.size() ? audioList.get(currentPosition) : null;
        playStart = DateUtils.currentTime();
        duration = mp.getDuration();
        send(new Intent(ACTION + "NET_MUSIC_DURATION").putExtra("duration", duration)
                .putExtra("pos", currentPosition).putExtra("audioList", new ArrayList<>(audioList)));
        handler.post(progressTask);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        send(new Intent(ACTION + "NET_MUSIC_PERCENT").putExtra("percent", percent));
    }

    /** Reports the end of an item and goes on to the next one, after the last to the first (the list loop). */
    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        boolean next = !audioList.isEmpty();
        if (next) {
            currentPosition = (currentPosition + 1) % audioList.size();
        }
        send(new Intent(ACTION + "NET_MUSIC_COMPLETION").putExtra("pos", currentPosition)
                .putExtra("audioList", new ArrayList<>(audioList)));
        if (next) {
            play(audioList.get(currentPosition).getIntro_url());
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        send(new Intent(ACTION + "NET_MUSIC_ERROR"));
        return true;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    private void release() {
        handler.removeCallbacks(progressTask);
        prepared = false;
        if (playing != null && DateUtils.currentTime() > playStart) {
            EventLogger.logAudioDuration(playing.getId(), DateUtils.currentTime() - playStart);
        }
        playing = null;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
