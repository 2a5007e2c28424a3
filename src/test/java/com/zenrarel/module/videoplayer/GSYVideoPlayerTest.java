/*
 * Checks the two player classes against Robolectric's ShadowMediaPlayer: QbVideoPlayer reports
 * preparing, playing and completion through the on-prefixed callbacks, VideoPlayQb reports them
 * through the onVideo-prefixed ones and also pauses and resumes through setPauseByDialog, and a
 * source with no registered media info ends in onError. Media info is registered under the address
 * ServerSetting.resolve makes of URL, and time passes by idling the main looper for set spans.
 */
package com.zenrarel.module.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zenrarel.module.common.http.ServerSetting;
import com.zenrarel.module.videoplayer.callback.VideoCallBack;
import com.zenrarel.module.videoplayer.video.QbVideoPlayer;
import com.zenrarel.module.videoplayer.video.VideoPlayQb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GSYVideoPlayerTest {

    private static final String URL = "https://media.example/uutv/song.mp4";

    /**
     * A fresh activity per test to build players with; calls records callbacks in order.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    private static void register(int duration, int preparationDelay) {
        // ShadowMediaPlayer matches media info by data source, so the key must be the resolved
        // address the player opens.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ServerSetting.resolve(URL)),
                new ShadowMediaPlayer.MediaInfo(duration, preparationDelay));
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs what falls due, which is how
        // preparation delay and playback time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void qbPlayerPreparesPlaysAndCompletesASource() {
        // 3 s of media with 100 ms preparation.
        register(3000, 100);
        QbVideoPlayer player = new QbVideoPlayer(activity);
        player.setVideoCallBack(new VideoCallBack() {
            @Override
            public void onPreparing() {
                calls.add("preparing");
            }

            @Override
            public void onPlaying() {
                calls.add("playing");
            }

            @Override
            public void onAutoComplete() {
                calls.add("complete");
            }
        });
        player.setUp(URL, false, null);
        player.startPlay();
        // 200 ms covers the 100 ms preparation, so the duration is known.
        idle(200);
        assertEquals(3000, player.getDuration());
        // Another 3 s reaches the end of the 3000 ms source and triggers completion.
        idle(3000);
        assertEquals(Arrays.asList("preparing", "playing", "complete"), calls);
    }

    @Test
    public void videoPlayQbReachesTheOnVideoNamesAndPausesAndResumes() {
        // No preparation delay here.
        register(3000, 0);
        VideoPlayQb player = new VideoPlayQb(activity);
        player.setVideoCallBack(new VideoCallBack() {
            @Override
            public void onVideoPreparing() {
                calls.add("preparing");
            }

            @Override
            public void onVideoPlaying() {
                calls.add("playing");
            }

            @Override
            public void onVideoPause() {
                calls.add("pause");
            }

            @Override
            public void onVideoAutoComplete() {
                calls.add("complete");
            }
        });
        player.setUp(URL, false, null);
        player.startPlay();
        idle(1000);
        // Pauses after 1 s of play; the 5 s that follow would pass the 3 s end if playback went
        // on.
        player.setPauseByDialog(true);
        idle(5000);
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
        // Resuming plays out the remaining 2 s within the 3 s idle.
        player.setPauseByDialog(false);
        idle(3000);
        // Resuming reports onVideoPlaying a second time before completion.
        assertEquals(Arrays.asList("preparing", "playing", "pause", "playing", "complete"), calls);
    }

    @Test
    public void aSourceThatCannotBeOpenedEndsInTheErrorState() {
        QbVideoPlayer player = new QbVideoPlayer(activity);
        player.setVideoCallBack(new VideoCallBack() {
            @Override
            public void onError() {
                calls.add("error");
            }
        });
        // No media info is registered for this address, so the shadow cannot open it.
        player.setUp("https://media.example/uutv/missing.mp4", false, null);
        player.startPlay();
        // The error arrives within startPlay, with no idling needed.
        assertEquals(Arrays.asList("error"), calls);
    }
}
