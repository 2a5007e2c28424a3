package com.zenrarel.module.videoplayer.listener;

/**
 * The player states as VideoPlayQb reports them.
 */
public interface VideoCallBack {

    void onNormal();

    void onPrepare();

    void onPlaying();

    void onBuffering();

    void onPause();

    void onComplete();

    void onError();
}
