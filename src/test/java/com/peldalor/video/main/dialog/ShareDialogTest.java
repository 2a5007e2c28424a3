package com.peldalor.video.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.peldalor.video.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private ShareDialog show(ShareDialog dialog) {
        dialog.showDialog(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private String copyLink(ShareDialog dialog) {
        dialog.getDialog().findViewById(R.id.rel_6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void songsAndVideosShareTheirOwnPageAndCopyLinkPutsItOnTheClipboard() {
        assertEquals("（悠优宝贝|Song）儿童成长好伙伴! http://www.share.example/music/hhwh/hhwh/www/music.html?id=7",
                copyLink(show(ShareDialog.newInstance(7, 1, "Song", "http://media/intro", null))));
        assertEquals("（悠优宝贝|Lesson）儿童成长好伙伴! http://www.share.example/hhwh/hhwh/hhwh/www/index2.html?id=9+,xt",
                copyLink(show(ShareDialog.newInstance(9, 2, "Lesson", "http://media/intro", ",xt"))));
    }

    @Test
    public void aStudyPictureIsSharedFromTheSavedImage() throws Exception {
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
        assertFalse(dialog.isAdded());
    }
}
