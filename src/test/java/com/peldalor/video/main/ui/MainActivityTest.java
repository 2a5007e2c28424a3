package com.peldalor.video.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.peldalor.video.main.adapter.HomeMultiTypeAdapter;
import com.peldalor.video.main.dao.LocalDatabase;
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
        server = TestDevice.start();
        server.reset();
    }

    @Test
    public void rowsFollowTheBabysSexAreCachedAndAPullReloadsThem() {
        LocalDatabase.replaceUser(user("u1", "1"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // typ 2 (a girl): the server's rows for it.
        TestDevice.waitFor(() -> GIRL.equals(firstRow(main)));
        assertEquals(View.GONE, main.findViewById(R.id.layout_net).getVisibility());

        // Now a boy (typ 1): a pull reloads, and once done a second pull works too.
        LocalDatabase.replaceUser(user("u1", "0"));
        controller.pause().resume();
        pull(main);
        TestDevice.waitFor(() -> BOY.equals(firstRow(main)));
        LocalDatabase.replaceUser(user("u1", "1"));
        controller.pause().resume();
        pull(main);
        TestDevice.waitFor(() -> GIRL.equals(firstRow(main)));

        // Server down: a pull keeps the rows and ends; a new start shows the cached rows.
        server.setDown(true);
        pull(main);
        TestDevice.waitFor(() -> ShadowToast.getLatestToast() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, main.findViewById(R.id.recyclerView).getTranslationX(), 0f);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(GIRL, firstRow(offline));
        assertEquals(View.GONE, offline.findViewById(R.id.layout_net).getVisibility());

        // Nothing cached and no server: the network layout.
        LitePal.deleteAll(DataEntity.class);
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_net).getVisibility());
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
        return row == null ? "" : ((TextView) row.itemView.findViewById(R.id.main_tv_1)).getText().toString();
    }

    /** A finger dragged right across the list, as far as the refresh needs. */
    private static void pull(MainActivity main) {
        View layout = main.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        float y = layout.getHeight() / 2f;
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            MotionEvent event = MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
