/*
 * Robolectric tests for the audio player screen, run with AudioService's static fields as the
 * observable state. `open()` starts AudioPlayerActivity with an album id and play_type 4 and waits
 * until a service start is queued. `runService()` then hands every queued startService intent to
 * one AudioService and advances the main looper's clock so shadow playback can reach its end.
 * `setUp` registers four shadow media entries: names ending in "1.mp3" last 3000 ms and the others
 * 4000 ms. Assertions read AudioService.currentPosition and duration along with the screen's text
 * views.
 */
package com.peldalor.video.main.ui.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.dialog.AudioPlayerListDialog;
import com.peldalor.video.main.dialog.VipDialog;
import com.peldalor.video.main.service.AudioService;
import com.zenrarel.module.common.http.ServerSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AudioService> service;

    @Before
    public void setUp() throws Exception {
        TestDevice.start();
        // The duration is chosen per name: "a2101.mp3" and "a2201.mp3" end in "1.mp3" and get 3000
        // ms, while "a2102.mp3" and "a2202.mp3" get 4000 ms. The key is built from the URL after
        // ServerSetting.resolve, not from the raw string.
        for (String name : new String[]{"a2101.mp3", "a2102.mp3", "a2201.mp3", "a2202.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ServerSetting.resolve("https://media.example/uump3/" + name)),
                    new ShadowMediaPlayer.MediaInfo(name.endsWith("1.mp3") ? 3000 : 4000, 0));
        }
    }

    /** Opens the player as the home audio row does (album id, play_type 4) and waits for the album. */
    private AudioPlayerActivity open(int albumId) {
        Intent intent = new Intent(app, AudioPlayerActivity.class).putExtra("id", albumId).putExtra("play_type", 4);
        AudioPlayerActivity activity = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
        // peekNextStartedService leaves the intent queued, so the next runService still receives
        // it.
        TestDevice.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        return activity;
    }

    /** Hands the screen's startService commands to the one running AudioService, as the device does. */
    private void runService(Duration time) {
        // Drains the whole queue, so several commands sent by the screen are all delivered in the
        // order they were queued.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // The service is built and created only once, from the first intent, and the field
            // persists for the rest of the test. Later intents reach that same instance through
            // onStartCommand, which this helper calls by hand with start id 1.
            if (service == null) {
                service = Robolectric.buildService(AudioService.class, intent).create();
            }
            service.get().onStartCommand(intent, 0, 1);
        }
        // Advances the main looper's clock by the given time, running any callbacks and shadow
        // player events that fall due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static String text(AudioPlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsATwoItemAlbumThroughToTheSecondItemWithItsLyrics() {
        AudioPlayerActivity activity = open(21);
        assertEquals("小星星", text(activity, R.id.tv_music_title));

        // 3500 ms passes the first item's 3000 ms length, so playback moves to index 1. That
        // item's 4000 ms duration formats as "00:04".
        runService(Duration.ofMillis(3500));
        assertEquals(1, AudioService.currentPosition);
        assertEquals("两只老虎", text(activity, R.id.tv_music_title));
        assertEquals(4000, AudioService.duration);
        assertEquals("00:04", text(activity, R.id.tv_total));

        activity.findViewById(R.id.iv_btn_word).performClick();
        TestDevice.waitFor(() -> text(activity, R.id.tv_word).contains("两只老虎跑得快"));
        // The lyric fetch left exactly one stored row, keyed by item id 2102 and the lyric URL.
        assertEquals(1, LocalDatabase.findAudioWords(2102, "https://media.example/uump3/a2.lrc").size());
        // Closing the lyrics brings their button back.
        activity.findViewById(R.id.iv_btn_word_close).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_btn_word).getVisibility());
    }

    @Test
    public void aSeekHeldStillWhileTheSongPlaysGoesWhereTheThumbWasLeft() {
        AudioPlayerActivity activity = open(21);
        runService(Duration.ofMillis(500));
        SeekBar bar = activity.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // Tracking starts before the thumb is moved, so the progress updates delivered during the
        // next runService must not override 2500.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(2500);
        // The thumb is held still while the song's progress goes on arriving.
        runService(Duration.ofMillis(1500));
        drag.onStopTrackingTouch(bar);
        // Releasing the thumb sends a seek command to the service: MSG 10001, carrying the thumb's
        // position as "progress".
        Intent seek = shadowOf(app).getNextStartedService();
        assertEquals(10001, seek.getIntExtra("MSG", 0));
        assertEquals(2500, seek.getIntExtra("progress", -1));
    }

    @Test
    public void singleLoopPlaysTheItemThatEndedAgain() {
        AudioPlayerActivity activity = open(21);
        // The test expects this tap on the play-mode button to select single loop.
        activity.findViewById(R.id.iv_type).performClick();
        // The first run passes the 3000 ms end of item 0. The second run delivers the commands
        // queued by that ending, and the 500 ms it idles leaves item 0 playing again with its 3000
        // ms duration.
        runService(Duration.ofMillis(3500));
        runService(Duration.ofMillis(500));
        assertEquals(0, AudioService.currentPosition);
        assertEquals(3000, AudioService.duration);
        assertEquals("小星星", text(activity, R.id.tv_music_title));
    }

    @Test
    public void refusesAVipItemToAUserWithoutVip() {
        AudioPlayerActivity activity = open(22);
        runService(Duration.ofMillis(500));
        // Album 22's first item plays without any VIP dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(VipDialog.class.getSimpleName()));

        // The second item is picked from the playlist.
        activity.findViewById(R.id.iv_btn_list).performClick();
        // Idles so the playlist dialog is shown before it is looked up by its class-name tag.
        shadowOf(Looper.getMainLooper()).idle();
        AudioPlayerListDialog list = (AudioPlayerListDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(AudioPlayerListDialog.class.getSimpleName());
        RecyclerView items = list.getDialog().findViewById(R.id.recyclerView);
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        runService(Duration.ofMillis(500));
        assertEquals("晚安", text(activity, R.id.tv_music_title));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(VipDialog.class.getSimpleName()));
        // A duration of 0 and "00:00" show that the refused item was never loaded into the player.
        assertEquals(0, AudioService.duration);
        assertEquals("00:00", text(activity, R.id.tv_total));
    }
}
