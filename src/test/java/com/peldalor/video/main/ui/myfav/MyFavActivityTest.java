/*
 * Tests favourites across three screens. AudioPlayerActivity marks albums 21 and 22 as favourites.
 * MyFavActivity's audio tab opens album 21 in MyFavEditActivity, where an item is played again.
 * Deletion is checked twice: first one selected album, then all albums after tv_btn_check is
 * tapped. `favourite()` waits for and consumes the player's first service start before tapping the
 * favourite button. `tap()` idles the main looper and then clicks a row of the RecyclerView inside
 * the given view.
 */
package com.peldalor.video.main.ui.myfav;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.ui.audio.AudioPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFavActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestDevice.start();
    }

    /** Opens an audio album in the player, as the home row does, and taps its favourite button. */
    private void favourite(int albumId) {
        Intent intent = new Intent(app, AudioPlayerActivity.class).putExtra("id", albumId).putExtra("play_type", 4);
        Activity player = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
        // getNextStartedService removes the intent from the queue, so the command read later comes
        // from the replaying player, not from these setups.
        TestDevice.waitFor(() -> shadowOf(app).getNextStartedService() != null);
        player.findViewById(R.id.iv_fav).performClick();
    }

    private static void tap(View screen, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void favouritesToggledInThePlayerAreListedPlayedAndDeleted() {
        favourite(21);
        favourite(22);
        MyFavActivity favs = Robolectric.buildActivity(MyFavActivity.class).setup().get();
        ((ViewGroup) favs.findViewById(R.id.lin_titles)).getChildAt(1).performClick(); // the audio tab
        shadowOf(Looper.getMainLooper()).idle();
        // The audio tab's fragment is tagged "1", matching its index among the tabs.
        View audioTab = favs.getSupportFragmentManager().findFragmentByTag("1").getView();
        // Row 0 is album 21; after it is deleted, album 22 is the one left.
        tap(audioTab, 0);

        Intent edit = shadowOf(favs).getNextStartedActivity();
        // Type 2 marks audio, the same value passed to findFavAlbums(2) below.
        assertEquals(2, edit.getIntExtra("type", 0));
        MyFavEditActivity album = Robolectric.buildActivity(MyFavEditActivity.class, edit).setup().get();
        tap(album.getWindow().getDecorView(), 1);
        Intent play = shadowOf(album).getNextStartedActivity();
        // A replay from favourites carries play_type 1, whereas the home row uses 4.
        assertEquals(1, play.getIntExtra("play_type", 0));
        Robolectric.buildActivity(AudioPlayerActivity.class, play).setup();
        Intent command = shadowOf(app).getNextStartedService();
        // Row 1 of the edit list is the album's second item, so the service is told to play
        // a2102.mp3 at position 1.
        assertEquals("https://media.example/uump3/a2102.mp3", command.getStringExtra("url"));
        assertEquals(1, command.getIntExtra("position", -1));

        // Enters delete mode, selects album 21 and deletes it.
        favs.findViewById(R.id.ib_del).performClick();
        tap(audioTab, 0);
        favs.findViewById(R.id.tv_btn_del).performClick();
        assertEquals(22, LocalDatabase.findFavAlbums(2).get(0).getAlbum_id());
        favs.findViewById(R.id.ib_del).performClick();
        // tv_btn_check is tapped before delete, and afterwards no audio favourite and no favourite
        // items of album 21 remain.
        favs.findViewById(R.id.tv_btn_check).performClick();
        favs.findViewById(R.id.tv_btn_del).performClick();
        assertEquals(0, LocalDatabase.findFavAlbums(2).size());
        assertEquals(0, LocalDatabase.findFavAlbumInfos(21).size());
    }
}
