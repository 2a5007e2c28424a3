/*
 * Exercises ShareDialog in three ways. A song (type 1) and a lesson (type 2) must each copy their
 * own page link to the clipboard. A study share (type 3) must load the picture saved in external
 * storage, and the dialog must leave the fragment manager after the rel_2 action. The audio player
 * test opens AudioPlayerActivity and shares only once a song has loaded. It reads the share action
 * from log lines tagged "ShareAction".
 */
package com.peldalor.video.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.ui.audio.AudioPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private FragmentActivity activity;

    /**
     * A new activity for each test, so dialogs and the clipboard start fresh.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * The looper idle runs the fragment transaction so getDialog works for the caller.
     */
    private ShareDialog show(ShareDialog dialog) {
        dialog.showDialog(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Clicks the copy-link action and reads the first item of the clipboard's primary clip; if
     * nothing was copied, getPrimaryClip is null and this throws.
     */
    private String copyLink(ShareDialog dialog) {
        dialog.getDialog().findViewById(R.id.rel_6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void songsAndVideosShareTheirOwnPageAndCopyLinkPutsItOnTheClipboard() {
        // Type 1 with id 7 gives the music page with id=7, with the title "Song" placed inside the
        // prefix.
        assertEquals("（悠优宝贝|Song）儿童成长好伙伴! http://www.share.example/music/hhwh/hhwh/www/music.html?id=7",
                copyLink(show(ShareDialog.newInstance(7, 1, "Song", "http://media/intro", null))));
        // Type 2 with id 9 and extra ",xt" gives the index2 page, with "+,xt" after the id.
        assertEquals("（悠优宝贝|Lesson）儿童成长好伙伴! http://www.share.example/hhwh/hhwh/hhwh/www/index2.html?id=9+,xt",
                copyLink(show(ShareDialog.newInstance(9, 2, "Lesson", "http://media/intro", ",xt"))));
    }

    @Test
    public void aStudyPictureIsSharedFromTheSavedImage() throws Exception {
        // A 40×50 PNG at StudyShare.png; the width checked below, 40, shows the dialog loaded this
        // file.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/StudyShare.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareDialog dialog = show(ShareDialog.newInstance(0, 3, "Study", "http://www.media.example/", null));
        assertNotNull(dialog.getBitmap());
        assertEquals(40, dialog.getBitmap().getWidth());

        dialog.getDialog().findViewById(R.id.rel_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the rel_2 action the dialog has been removed from its fragment manager.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void theAudioPlayerSharesTheSongPlayingToTheChosenApp() throws Exception {
        TestDevice.start();
        // Opened with id 21 and play_type 4; the song is fetched after start.
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class,
                new Intent().putExtra("id", 21).putExtra("play_type", 4)).setup().get();
        player.findViewById(R.id.iv_share).performClick();
        // A share tap before a title has loaded opens no dialog.
        assertNull("no song yet, nothing to share", ShadowDialog.getLatestDialog());

        // Waits until the fetched song's title is shown.
        TestDevice.waitFor(() -> "小星星".equals(((TextView) player.findViewById(R.id.tv_music_title)).getText().toString()));
        player.findViewById(R.id.iv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // rel_4 picks the platform; the dialog closes, and exactly one log line records the
        // platform and the song's page.
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // What the share stand-in was handed, as it logs it: the platform and the song's page.
        List<String> shared = new ArrayList<>();
        ShadowLog.getLogsForTag("ShareAction").forEach(log -> shared.add(log.msg));
        assertEquals(List.of("QQ http://www.share.example/music/hhwh/hhwh/www/music.html?id=2101"), shared);
    }
}
