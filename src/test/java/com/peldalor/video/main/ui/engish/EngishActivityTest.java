/*
 * Checks that the English screen builds two tabs from the stub server and that the first album of
 * each tab opens PlayerActivity with that album's id. A second screen is then built with the
 * server down; it must show the same tabs and open the same album from what the first screen
 * cached. `openFirstAlbum` waits for the tab's fragment (tagged by its index) to have a view and
 * for its first row to be laid out. It then taps that row's first image and returns the "id" extra
 * of the next started activity.
 */
package com.peldalor.video.main.ui.engish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.ui.play.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EngishActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestDevice.start();
        // Each test starts the stub server from a reset state.
        server.reset();
    }

    @Test
    public void tabsFromTheServerThenFromTheCacheEachRowOpeningTheVideoPlayer() {
        EngishActivity english = Robolectric.buildActivity(EngishActivity.class).setup().get();
        ViewGroup tabs = english.findViewById(R.id.lin_titles);
        // Both tab views come from the server response, which arrives asynchronously, hence the
        // wait.
        TestDevice.waitFor(() -> tabs.getChildCount() == 2);
        assertEquals(13, openFirstAlbum(english, 0));
        tabs.getChildAt(1).findViewById(R.id.btn_ani).performClick();
        assertEquals(14, openFirstAlbum(english, 1));

        // With the server down, the new screen's tab titles and album rows can come only from data
        // stored by the first screen.
        server.setDown(true);
        EngishActivity cached = Robolectric.buildActivity(EngishActivity.class).setup().get();
        ViewGroup cachedTabs = cached.findViewById(R.id.lin_titles);
        assertEquals("启蒙", ((TextView) cachedTabs.getChildAt(1).findViewById(R.id.btn_ani)).getText().toString());
        assertEquals(13, openFirstAlbum(cached, 0));
    }

    /** Taps the first album of the tab's first row; the album id the player was sent. */
    private static int openFirstAlbum(EngishActivity activity, int tab) {
        // The fragment exists before its view is created, so the wait checks for both before the
        // view is used.
        TestDevice.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("" + tab) != null
                && activity.getSupportFragmentManager().findFragmentByTag("" + tab).getView() != null);
        RecyclerView rows = activity.getSupportFragmentManager().findFragmentByTag("" + tab).getView()
                .findViewById(R.id.recyclerView);
        // A view holder is null until the adapter has data and the list is laid out.
        TestDevice.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_image_view_1).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        return player.getIntExtra("id", 0);
    }
}
