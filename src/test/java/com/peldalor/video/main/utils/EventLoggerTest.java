package com.peldalor.video.main.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.entity.db_entity.EntityCourserProgress;
import com.peldalor.video.main.service.AudioService;
import com.peldalor.video.main.ui.audio.AudioPlayerActivity;
import com.peldalor.video.main.ui.play.PlayerActivity;
import com.peldalor.video.main.ui.study.StudyVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    /** Lets the server answer, then plays on until the first item (2 s) has ended and the next begun. */
    private static void play() {
        long end = System.currentTimeMillis() + 300;
        TestDevice.waitFor(() -> System.currentTimeMillis() > end);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    }

    @Test
    public void playersSendEachItemsPlayTimeAndScreensTheirEventsByIndex() throws Exception {
        TestDevice.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));

        ActivityController<PlayerActivity> video = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra("id", 11)).setup();
        play();
        video.pause().stop().destroy();
        // A study item resumed as StudyHomeActivity offers it, from the progress row it read.
        EntityCourserProgress progress = new EntityCourserProgress();
        progress.studyId = "11";
        progress.userId = "0";
        progress.save();
        ActivityController<StudyVideo> study = Robolectric.buildActivity(StudyVideo.class,
                new Intent().putExtra("play_type", 1).putExtra("studyID", "11")).setup();
        play();
        study.pause().stop().destroy();
        // The audio player hands its album to AudioService, which plays it.
        AudioPlayerActivity audio = Robolectric.buildActivity(AudioPlayerActivity.class,
                new Intent().putExtra("id", 21).putExtra("play_type", 4)).setup().get();
        play();
        Robolectric.buildService(AudioService.class, shadowOf(audio).getNextStartedService()).create().startCommand(0, 1);
        play();

        // Each event as the analytics stand-in logs it, the play time (wall clock) left off.
        List<String> events = new ArrayList<>();
        ShadowLog.getLogsForTag("MobclickAgent").forEach(log -> events.add(log.msg.replaceAll("} \\d+$", "}")));
        // (the audio list loops on, each item sending its time as it ends)
        assertEquals(List.of("Video_duration08 {video_id=1101}", "School_WatchVideos16", "School_play03 {video_id=111}",
                "Audio_duration04 {audio_id=2101}"), events.subList(0, 4));
    }
}
