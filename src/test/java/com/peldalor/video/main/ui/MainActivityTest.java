/*
 * Exercises the home screen against the stub server. It covers which rows load for the baby's sex,
 * their local cache when the server is down, the VIP crown, the mascot, the shortcut tiles, row
 * taps, the double back press and a first-answer promo. Each test starts and resets the shared
 * server, stores a user in the local database, builds the activity and then polls with
 * TestDevice.waitFor until the network answer reaches the views. Rows are read at adapter position
 * 1 because position 0 is the header. Pulls are sent as raw touch events on the refresh layout.
 */
package com.peldalor.video.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.dialog.StudyToastDialog;
import com.peldalor.video.main.entity.db_entity.DataEntity;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.ui.animation.AnimationActivity;
import com.peldalor.video.main.ui.audio.AudioActivity;
import com.peldalor.video.main.ui.audio.AudioPlayerActivity;
import com.peldalor.video.main.ui.engish.EngishActivity;
import com.peldalor.video.main.ui.mydownload.MyDownloadActivity;
import com.peldalor.video.main.ui.myfav.MyFavActivity;
import com.peldalor.video.main.ui.myhistory.MyHistoryActivity;
import com.peldalor.video.main.ui.play.PlayerActivity;
import com.peldalor.video.main.ui.study.StudyHomeActivity;
import com.peldalor.video.main.utils.UserVipUtils;
import com.zenrarel.module.common.device.SharedPrefs;
import com.zenrarel.module.common.device.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import kotlin.Lazy;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The first albums of the server's rows for typ 2 and typ 1 (data.json). */
    private static final String GIRL = "经典儿歌";
    private static final String BOY = "小熊的一天";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Tests here change the server with setDown and addVipTime, so it is reset before each
        // one.
        server = TestDevice.start();
        server.reset();
    }

    @Test
    public void rowsFollowTheBabysSexAreCachedAndAPullReloadsThem() {
        // The sex strings map as the test's comments give them: "1" to typ 2 (girl), "0" to typ 1
        // (boy) and "" to typ 0.
        LocalDatabase.replaceUser(user("u1", "1"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // typ 2 (a girl): the server's rows for it.
        TestDevice.waitFor(() -> GIRL.equals(firstRow(main)));
        assertEquals(View.GONE, main.findViewById(R.id.layout_net).getVisibility());

        // Now a boy (typ 1): a pull reloads, and once done a second pull works too.
        LocalDatabase.replaceUser(user("u1", "0"));
        // The test relies on the pause and resume cycle for the screen to pick up the changed user
        // before the pull asks for new rows.
        controller.pause().resume();
        pull(main);
        TestDevice.waitFor(() -> BOY.equals(firstRow(main)));
        // Switching back to a girl shows that a second pull is accepted once the first has
        // finished.
        LocalDatabase.replaceUser(user("u1", "1"));
        controller.pause().resume();
        pull(main);
        TestDevice.waitFor(() -> GIRL.equals(firstRow(main)));

        // Server down: a pull keeps the rows and ends; a new start shows the cached rows.
        server.setDown(true);
        pull(main);
        // The toast is the sign that the failed request has ended.
        TestDevice.waitFor(() -> ShadowToast.getLatestToast() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one more second of looper time, the list must have slid back to where it was
        // before the pull.
        assertEquals(0f, main.findViewById(R.id.recyclerView).getTranslationX(), 0f);
        // With the server still down, this fresh screen can only take its rows from the cache
        // filled by the earlier loads.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(GIRL, firstRow(offline));
        assertEquals(View.GONE, offline.findViewById(R.id.layout_net).getVisibility());

        // Nothing cached and no server: the network layout.
        LitePal.deleteAll(DataEntity.class);
        // Deleting every DataEntity row empties the cache while the server is still down, so the
        // screen has nothing to show but the network layout.
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_net).getVisibility());
    }

    @Test
    public void mascotCrownShortcutsTilesRowsAndDoubleBack() {
        // A guest-sexed user (typ 0, rows from album 11) whose VIP time the server has extended.
        LocalDatabase.replaceUser(user("u2", ""));
        // Thirty units of VIP time, in whatever unit addVipTime takes, are added on the server for
        // this user.
        server.addVipTime("u2", 30);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ImageView crown = main.findViewById(R.id.iv_vip_icon);
        // Before the server answers, the crown shows the plain icon; the selected icon appears
        // only after isVip holds and a resume redraws it.
        assertEquals(R.drawable.icon_king, shadowOf(crown.getDrawable()).getCreatedFromResId());
        TestDevice.waitFor(() -> "森林探险".equals(firstRow(main)) && UserVipUtils.isVip());
        controller.pause().resume();
        assertEquals(R.drawable.icon_king_sel, shadowOf(crown.getDrawable()).getCreatedFromResId());

        // The mascot says one of three lines with its sound, and is back to its greeting after 7 s.
        TextView speak = main.findViewById(R.id.tv_speak);
        main.findViewById(R.id.iv_icon).performClick();
        // The screen picks the line, so the test reads the text back and maps it to the sound that
        // must have played with it.
        int sound = speak.getText().toString().equals("爱做操，身体棒！") ? R.raw.zucao
                : speak.getText().toString().equals("我爱刷牙，拉拉啦！") ? R.raw.shuaya : R.raw.nihao;
        assertEquals(sound == R.raw.nihao, speak.getText().toString().equals("您好，我是优优！"));
        // SoundManager keeps its pool in a Kotlin lazy delegate, reached here by its generated
        // field name; getValue gives the pool that the shadow can inspect.
        Lazy<SoundPool> pool = ReflectionHelpers.getField(SoundManager.INSTANCE, "soundPool$delegate");
        assertTrue(shadowOf(pool.getValue()).wasResourcePlayed(sound));
        // Seven seconds of looper time is when the test expects the mascot to be back on its
        // greeting line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("早睡早起身体好！", speak.getText().toString());

        // Each tile must start its own screen; opens waits for and takes the intent, so one tile's
        // intent is not mistaken for the next.
        opens(main, R.id.lin_fav, MyFavActivity.class);
        opens(main, R.id.lin_download, MyDownloadActivity.class);
        opens(main, R.id.lin_history, MyHistoryActivity.class);
        opens(main, R.id.lin_animation, AnimationActivity.class);
        opens(main, R.id.lin_audio, AudioActivity.class);
        opens(main, R.id.lin_study, StudyHomeActivity.class);
        opens(main, R.id.lin_engish, EngishActivity.class);

        // A video row (album 11) opens the video player; an audio album (21, first of the grid)
        // the audio player as play_type 4.
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Position 1 is the first row under the header, an album 11 video row in this user's data.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.main_image_view_1).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(11, video.getIntExtra("id", 0));
        // Position 2 holds a nested grid, and its first cell is audio album 21.
        RecyclerView grid = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.recyclerView);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent audio = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals(21, audio.getIntExtra("id", 0));
        assertEquals(4, audio.getIntExtra("play_type", 0));

        // Back once only warns; twice within 2 s leaves the app.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Both presses arrive at once, well inside the 2 s window, and the same KeyEvent serves
        // for both.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void thePromoShowsOnTheFirstAnswerAndOpensTheStudyCourse() {
        String promo = StudyToastDialog.class.getSimpleName();
        // No answer (server down): no promo, and the first answer is still to come.
        server.setDown(true);
        // The screen is built with the server down; a second of wall time gives the request a
        // chance to fail before the fragment manager is checked.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 1000;
        TestDevice.waitFor(() -> System.currentTimeMillis() > end);
        assertNull(offline.getSupportFragmentManager().findFragmentByTag(promo));

        server.setDown(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(promo) != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The isNew flag is read only after the promo has shown and the looper has run its queued
        // work.
        assertTrue(SharedPrefs.getInstance().getBoolean("isNew"));
        Dialog dialog = ((StudyToastDialog) main.getSupportFragmentManager().findFragmentByTag(promo)).getDialog();
        // The close button both starts the study course and dismisses the dialog, as the two
        // checks after it require.
        dialog.findViewById(R.id.ivClose).performClick();
        assertEquals(StudyHomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    private static void opens(MainActivity main, int id, Class<?> screen) {
        main.findViewById(id).performClick();
        // A one-element array lets the lambda store the intent it sees while waitFor keeps
        // polling, since locals captured by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        TestDevice.waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
    }

    private static UserEntity user(String id, String sex) {
        UserEntity user = new UserEntity();
        user.setUser_id(id);
        user.setBaby_xingbie(sex);
        user.setVip_timevip("");
        return user;
    }

    /** The title of the first row under the header ("" before it shows). */
    private static String firstRow(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        // A row that is not yet bound, or a view without a title, gives "" instead of throwing, so
        // waitFor can keep polling.
        TextView title = row == null ? null : row.itemView.findViewById(R.id.main_tv_1);
        return title == null ? "" : title.getText().toString();
    }

    /** A finger dragged right across the list, as far as the refresh needs. */
    private static void pull(MainActivity main) {
        View layout = main.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // The drag runs at half the layout's height, from x 10 through 100 to 400, so the finger
        // moves 390 px to the right before lifting.
        float y = layout.getHeight() / 2f;
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            // Every event uses the same down and event time; each is recycled after dispatch
            // because obtain takes it from a shared pool.
            MotionEvent event = MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
