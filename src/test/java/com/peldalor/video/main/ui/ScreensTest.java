/*
 * Starts every activity the manifest declares, one after another, against the stub server in a
 * landscape 640×360 dp configuration. A screen listed in given gets that intent, with the extras
 * its callers pass; any other screen gets an empty explicit intent. Each screen is set up, given
 * half a second of wall time for background work, then paused, stopped and destroyed. Any
 * throwable is collected with its stack trace, so one run reports every failing screen at once.
 */
package com.peldalor.video.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.entity.DownloadAlbumEntity;
import com.peldalor.video.main.entity.FavAlbumEntity;
import com.peldalor.video.main.entity.HistoryAlbumEntity;
import com.peldalor.video.main.entity.db_entity.DataCatEntity;
import com.peldalor.video.main.ui.audio.AudioPlayerActivity;
import com.peldalor.video.main.ui.mydownload.MyDownloadEditActivity;
import com.peldalor.video.main.ui.myfav.MyFavEditActivity;
import com.peldalor.video.main.ui.myhistory.MyHistoryEditActivity;
import com.peldalor.video.main.ui.play.PlayerActivity;
import com.peldalor.video.main.ui.study.StudyDetailActivity;
import com.peldalor.video.main.ui.study.StudyVideo;
import com.peldalor.video.main.ui.user.BindLoginActivity;
import com.peldalor.video.main.ui.user.LoginActivity;
import com.peldalor.video.main.ui.vip.VipWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.PrintWriter;
import java.io.StringWriter;

import cn.valronor.sdk.order.OrderActivity;

/** Every activity the manifest declares opens and loads from the stub server, with the extras its callers give. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class ScreensTest {
    /**
     * The extra key under which the three edit screens receive their album; it is used as it
     * stands.
     */
    private static final String ENTITY = "com/peldalor/video/main/com.peldalor.video.main.entity";

    @Test
    public void everyDeclaredScreenOpensWithoutAnException() throws Exception {
        // The server's address also serves as the page URL for the two web screens.
        String server = TestDevice.start().url();
        Context app = RuntimeEnvironment.getApplication();
        Intent[] given = {
                new Intent(app, PlayerActivity.class).putExtra("id", 11),
                new Intent(app, AudioPlayerActivity.class).putExtra("id", 21).putExtra("play_type", 4),
                new Intent(app, MyDownloadEditActivity.class).putExtra("type", 1).putExtra(ENTITY, album(new DownloadAlbumEntity(), 11)),
                new Intent(app, MyFavEditActivity.class).putExtra("type", 1).putExtra(ENTITY, album(new FavAlbumEntity(), 11)),
                new Intent(app, MyHistoryEditActivity.class).putExtra("type", 2).putExtra(ENTITY, album(new HistoryAlbumEntity(), 21)),
                new Intent(app, StudyDetailActivity.class).putExtra("COURSER_ITEM_ID", 1),
                new Intent(app, StudyVideo.class).putExtra("play_type", 1).putExtra("studyID", "11"),
                new Intent(app, LoginActivity.class).putExtra("loginType", 1),
                new Intent(app, BindLoginActivity.class).putExtra(BindLoginActivity.EXTRA_UID, "8001"),
                new Intent(app, OrderActivity.class).putExtra("extra_order_url", server + "/"),
                new Intent(app, VipWebActivity.class).putExtra("url", server + "/")};

        ActivityInfo[] declared = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Guards against an empty or short list, which would let the loop pass without opening
        // anything.
        assertTrue(declared.length > 30);
        StringBuilder failures = new StringBuilder();
        for (ActivityInfo info : declared) {
            Intent intent = new Intent().setClassName(app, info.name);
            // When several given intents name the class, the last one wins; no class is matched
            // twice here.
            for (Intent extras : given) {
                if (extras.getComponent().getClassName().equals(info.name)) {
                    intent = extras;
                }
            }
            try {
                // setup runs create, start, postCreate, resume and visible, so an exception
                // anywhere in that start-up path is caught below.
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                        Class.forName(info.name).asSubclass(Activity.class), intent).setup();
                // The half-second is wall time, so responses from the stub server on other threads
                // can reach the screen while it is still open.
                long end = System.currentTimeMillis() + 500;
                TestDevice.waitFor(() -> System.currentTimeMillis() > end);
                screen.pause().stop().destroy();
            } catch (Throwable t) {
                // Catching Throwable also takes in errors such as class-loading failures, which
                // would otherwise end the loop at the first bad screen.
                StringWriter trace = new StringWriter();
                t.printStackTrace(new PrintWriter(trace));
                failures.append(info.name).append(": ").append(trace).append('\n');
            }
        }
        // Comparing against "" puts every collected trace into the failure message.
        assertEquals("", failures.toString());
    }

    /**
     * Sets only the id, type 1 and a title; the same helper serves the download, favourite and
     * history entities, all of which are passed in as DataCatEntity.
     */
    private static DataCatEntity album(DataCatEntity album, int id) {
        album.setId(id);
        album.setType(1);
        album.setTitle("album " + id);
        return album;
    }
}
