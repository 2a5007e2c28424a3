/*
 * Checks the cartoon screen's tabs in four states: no server and no cache, a live server, a server
 * answer arriving over tabs already built from the cache, and the cache alone. Tabs are the
 * children of lin_titles, and each page is a fragment tagged with its index. openFirstAlbum taps
 * the first album of a page and returns the id the video player was started with.
 */
package com.peldalor.video.main.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnimationActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestDevice.start();
        server.reset();
    }

    @Test
    public void tabsFromTheServerOrItsCacheEachRowOpeningTheVideoPlayer() {
        // Nothing cached and no server: the network layout, no tabs.
        server.setDown(true);
        // With the server down and nothing cached, the network layout shows and no tab is built.
        AnimationActivity offline = Robolectric.buildActivity(AnimationActivity.class).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.layout_net).getVisibility());
        assertEquals(0, ((ViewGroup) offline.findViewById(R.id.lin_titles)).getChildCount());

        server.setDown(false);
        AnimationActivity cartoon = Robolectric.buildActivity(AnimationActivity.class).setup().get();
        // The server gives two tabs, whose first albums are 11 and 12.
        TestDevice.waitFor(() -> ((ViewGroup) cartoon.findViewById(R.id.lin_titles)).getChildCount() == 2);
        assertEquals(View.GONE, cartoon.findViewById(R.id.layout_net).getVisibility());
        assertEquals(11, openFirstAlbum(cartoon, 0));
        // Tapping tab 1 brings its fragment up, so openFirstAlbum can find it by the tag "1".
        tab(cartoon, 1).performClick();
        assertEquals(12, openFirstAlbum(cartoon, 1));

        // With the cache filled, the server's tabs take the place of the cache's, not a second row.
        ActivityController<AnimationActivity> again = Robolectric.buildActivity(AnimationActivity.class).create().start().postCreate(null);
        // The activity is held short of resume, so the first fragment built from the cache can be
        // captured before the server's answer replaces it.
        Object cachedTab = ((List<?>) ReflectionHelpers.getField(again.get(), "fragments")).get(0);
        again.resume().visible();
        // Waits, by identity, for a different first fragment, then checks that the count is still
        // 2 rather than 4 from cache plus server.
        TestDevice.waitFor(() -> ((List<?>) ReflectionHelpers.getField(again.get(), "fragments")).get(0) != cachedTab);
        assertEquals(2, ((ViewGroup) again.get().findViewById(R.id.lin_titles)).getChildCount());

        // Server down again: the tabs come from the cache.
        server.setDown(true);
        AnimationActivity cached = Robolectric.buildActivity(AnimationActivity.class).setup().get();
        // Tab titles come from the cache too; tab 1 is the one titled 益智.
        assertEquals("益智", ((TextView) tab(cached, 1)).getText().toString());
        assertEquals(11, openFirstAlbum(cached, 0));
    }

    private static View tab(AnimationActivity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.lin_titles)).getChildAt(index).findViewById(R.id.btn_ani);
    }

    /** Taps the first album of the tab's first row; the album id the player was sent. */
    private static int openFirstAlbum(AnimationActivity activity, int tab) {
        // Both the fragment and its view must exist before the recycler view inside it can be
        // read.
        TestDevice.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("" + tab) != null
                && activity.getSupportFragmentManager().findFragmentByTag("" + tab).getView() != null);
        RecyclerView rows = activity.getSupportFragmentManager().findFragmentByTag("" + tab).getView()
                .findViewById(R.id.recyclerView);
        // Rows bind after the layout pass, so the test waits for the first one before the tap.
        TestDevice.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_image_view_1).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        return player.getIntExtra("id", 0);
    }
}
