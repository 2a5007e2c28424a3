package com.zenrarel.module.videoplayer;

import android.media.MediaPlayer;

import com.zenrarel.module.common.http.ServerSetting;

import java.io.IOException;

/**
 * Holds the one MediaPlayer that plays video in the app: opening a source releases the one before.
 */
public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private MediaPlayer mediaPlayer;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /** A new MediaPlayer on url (a local path or an address, which the server setting may map). */
    public MediaPlayer open(String url) throws IOException {
        release(mediaPlayer);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(ServerSetting.resolve(url));
        return mediaPlayer;
    }

    /** Releases player, and forgets it when it is the current one. */
    public void release(MediaPlayer player) {
        if (player != null) {
            player.release();
            if (player == mediaPlayer) {
                mediaPlayer = null;
            }
        }
    }
}
