/*
 * Checks, through Robolectric shadows, which sounds screens play: a click sound and a one-off
 * voice on the home screen, the first-visit voice on the study screen, and the looping background
 * track. Short sounds go to SoundManager's SoundPool, read by reflection from its Kotlin lazy
 * delegate; longer ones go to MediaPlayer instances gathered by a create listener in creation
 * order. TestDevice.start runs first so the application has set up SoundManager.
 */
package com.zenrarel.module.common.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.ui.MainActivity;
import com.peldalor.video.main.ui.study.StudyHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

    @Test
    public void screensPlayTheirClickSoundsAndTheFirstVisitVoiceOnce() throws Exception {
        TestDevice.start();
        // The pool the application's SoundManager.init loaded the short sounds into.
        Field field = SoundManager.class.getDeclaredField("soundPool$delegate");
        // get(null) reads the field without an instance, matching SoundManager being a Kotlin
        // object reached through INSTANCE.
        field.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) ((Lazy<?>) field.get(null)).getValue());
        // Drops playbacks from start-up so the counts below cover only this test.
        pool.clearPlayed();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.iv_search_icon).performClick();
        // The view holding tv_speak appears after the search-icon click, not at once, so the test
        // waits for it.
        TestDevice.waitFor(() -> home.findViewById(R.id.tv_speak) != null);
        // The icon is found as a sibling of tv_speak under the same parent.
        View monkey = ((View) home.findViewById(R.id.tv_speak).getParent()).findViewById(R.id.iv_icon);
        monkey.performClick();
        monkey.performClick();
        // Across the search-icon click and two icon clicks, btn_click is played exactly once.
        assertEquals(1, pool.getResourcePlaybacks(R.raw.btn_click).size());
        int voices = 0;
        // Any of the three voices counts; which one plays is not fixed by the test.
        for (int voice : new int[]{R.raw.nihao, R.raw.shuaya, R.raw.zucao}) {
            voices += pool.getResourcePlaybacks(voice).size();
        }
        assertEquals("the monkey speaks once until it resets", 1, voices);

        // Every MediaPlayer source reports 60 s, so none ends while the test checks its state.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<ShadowMediaPlayer> voice = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> voice.add(shadow));
        ActivityController<StudyHomeActivity> study = Robolectric.buildActivity(StudyHomeActivity.class).setup();
        assertEquals(R.raw.study_first_come, voice.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, voice.get(0).getState());
        study.pause().stop().destroy();
        // A second visit creates no new player, so the list stays at one.
        Robolectric.buildActivity(StudyHomeActivity.class).setup();
        assertEquals("the first-visit voice plays once", 1, voice.size());

        // Background music goes through the same create listener, so its player is the second in
        // the list.
        SoundManager.INSTANCE.playLoopingBackgroundMusic();
        assertEquals(R.raw.tab_click, voice.get(1).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, voice.get(1).getState());
    }
}
