package com.zenrarel.module.videoplayer.callback;

/**
 * The player states. QbVideoPlayer reports them under the first names below and VideoPlayQb under
 * the names of listener.VideoCallBack; implementers override either those or the onVideo... names.
 * Each default hands on to the next name, so every report reaches whichever name is overridden.
 */
public interface VideoCallBack extends com.zenrarel.module.videoplayer.listener.VideoCallBack {

    default void onNormal() { onVideoNormal(); }

    default void onPrepare() { onPreparing(); }

    default void onPreparing() { onVideoPreparing(); }

    default void onPlaying() { onVideoPlaying(); }

    default void onPause() { onVideoPause(); }

    default void onComplete() { onAutoComplete(); }

    default void onAutoComplete() { onVideoAutoComplete(); }

    default void onBuffering() { onBufferingStart(); }

    default void onBufferingStart() { onVideoBufferingStart(); }

    default void onError() { onVideoError(); }

    default void onVideoNormal() { }

    default void onVideoPreparing() { }

    default void onVideoPlaying() { }

    default void onVideoPause() { }

    default void onVideoAutoComplete() { }

    default void onVideoBufferingStart() { }

    default void onVideoError() { }
}
