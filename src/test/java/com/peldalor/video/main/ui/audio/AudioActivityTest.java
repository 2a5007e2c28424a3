/*
 * Follows the listening screen together with a running audio service. It checks the tabs from the
 * server, the now-playing panel that appears once something plays, and the audio player opened
 * from an album row and reopened from the panel. The service is started directly with a play
 * command. The main looper is advanced by fixed times, so the shadow media player's preparation
 * and completion fall between the checks. Commands the player screen sends with startService are
 * collected from the shadow application and passed to the running service by hand.
 */
package com.peldalor.video.main.ui.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.entity.db_entity.AlbumInfoEntity;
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
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AudioActivityTest {

    private static final String SONG = "https://media.example/uump3/song.mp3";

    @Before
    public void setUp() throws Exception {
        TestDevice.start().reset();
        // The service's play list is static, so it is cleared to keep songs from an earlier test
        // out of the panel.
        AudioService.audioList.clear();
    }

    @Test
    public void tabsFromTheServerRowsOpenTheAudioPlayerAndTheNowPlayingPanelReopensItOnTheSongStillPlaying() {
        AudioActivity listen = Robolectric.buildActivity(AudioActivity.class).setup().get();
        ViewGroup tabs = listen.findViewById(R.id.lin_titles);
        TestDevice.waitFor(() -> tabs.getChildCount() == 2);
        View panel = listen.findViewById(R.id.rel_audio_right);
        // Nothing plays yet, so the panel is hidden.
        assertEquals(View.GONE, panel.getVisibility());

        // Something plays: the panel shows it as playing; tapped before an album was chosen, it opens nothing.
        AlbumInfoEntity song = new AlbumInfoEntity();
        song.setIntro_url(SONG);
        // 1000 ms of playback after a 1000 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ServerSetting.resolve(SONG)),
                new ShadowMediaPlayer.MediaInfo(1000, 1000));
        Intent play = new Intent("com.lzw.action.NET_MUSIC_SERVICE").putExtra("MSG", 10000).putExtra("url", SONG)
                .putExtra("audioList", new ArrayList<>(Collections.singletonList(song)));
        // Ready after 1 s, it ends 1 s later and (the list loops) is ready again after one more.
        ServiceController<AudioService> service = Robolectric.buildService(AudioService.class, play).create();
        service.startCommand(0, 1);
        // At 1500 ms the song is ready and playing, half-way between preparation and its end at
        // 2000 ms, so the panel shows with the pause icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(R.drawable.audio_right_pause, icon(listen));
        panel.performClick();
        // With no album chosen yet, the panel has no screen to open.
        assertNull(shadowOf(listen).getNextStartedActivity());

        // The first tab's first album (21) opens the audio player with no play_type ...
        RecyclerView rows = listen.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.recyclerView);
        TestDevice.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // Rows of tab 0, the fragment tagged "0", bind after layout, so the test waits for the
        // first row before the tap.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_image_view_1).performClick();
        Intent album = shadowOf(listen).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(21, album.getIntExtra("id", 0));
        assertFalse(album.hasExtra("play_type"));
        // (the song has ended)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // At 2500 ms the song has ended, at 2000 ms, and the looped list is not ready again until
        // 3000 ms, so the icon is back to play.
        assertEquals(R.drawable.audio_right_play, icon(listen));

        // ... which plays the album's first song; its back leaves the song playing ...
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ServerSetting.resolve("https://media.example/uump3/a2101.mp3")),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The album's first song was registered with a minute of playback and no preparation
        // delay, so it plays as soon as the service prepares it.
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, album).setup().get();
        TestDevice.waitFor(() -> ((TextView) player.findViewById(R.id.tv_music_title)).getText().length() > 0);
        // The device hands the screen's startService commands to the running service.
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService returns each recorded command once, so the loop drains them in
        // order and feeds each to the service with startId 2 until none are left.
        for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
            service.get().onStartCommand(command, 0, 2);
        }
        // Half a second lets the prepared song start before the back tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        player.findViewById(R.id.iv_toolbar_back).performClick();
        assertTrue(player.isFinishing());
        // Finishing the player leaves the service playing, so the panel still shows the pause
        // icon.
        assertEquals(R.drawable.audio_right_pause, icon(listen));
        // ... and the panel reopens the player (type 1) on that song.
        panel.performClick();
        Intent again = shadowOf(listen).getNextStartedActivity();
        // Once an album is known, the panel reopens the player with type 1 on album 21.
        assertEquals(21, again.getIntExtra("id", 0));
        assertEquals(1, again.getIntExtra("type", 0));
        AudioPlayerActivity reopened = Robolectric.buildActivity(AudioPlayerActivity.class, again).setup().get();
        assertEquals("小星星", ((TextView) reopened.findViewById(R.id.tv_music_title)).getText().toString());
    }

    private static int icon(AudioActivity listen) {
        // Returns the resource id the panel's play icon was created from, for comparison with
        // R.drawable ids.
        return shadowOf(((ImageView) listen.findViewById(R.id.iv_audio_play)).getDrawable()).getCreatedFromResId();
    }
}
