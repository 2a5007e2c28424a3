/*
 * Tests the play history. `setUp` plays both items of album 21 and then album 22, so the history
 * holds two audio albums, with 22 played last. It then clears the started services so each test
 * reads only the commands it causes. `play()` opens the player as the home row does and waits
 * until the album has history items. `openAudioAlbum()` switches to the audio tab (child 1,
 * fragment tag "1"), taps the given row and builds MyHistoryEditActivity from the intent that tap
 * started.
 */
package com.peldalor.video.main.ui.myhistory;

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
public class MyHistoryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestDevice.start();
        // Tapping next plays the second item, so both items of album 21 are recorded.
        play(21).findViewById(R.id.iv_next).performClick(); // both items of album 21
        play(22);
        // Leaves the queue empty, so the test's getNextStartedService returns only the replay's
        // command.
        shadowOf(app).clearStartedServices();
    }

    /** Opens an audio album in the player, as the home row does, and waits until it is in the history. */
    private Activity play(int albumId) {
        Intent intent = new Intent(app, AudioPlayerActivity.class).putExtra("id", albumId).putExtra("play_type", 4);
        Activity player = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
        // Waits until the database has history items for this album, not merely until a service is
        // started.
        TestDevice.waitFor(() -> !LocalDatabase.findHistoryAlbumInfos(albumId).isEmpty());
        return player;
    }

    private static RecyclerView list(View screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(R.id.recyclerView);
    }

    /** The edit screen of an album on the history's audio tab (last played first). */
    private MyHistoryEditActivity openAudioAlbum(MyHistoryActivity history, int position) {
        ((ViewGroup) history.findViewById(R.id.lin_titles)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list(history.getSupportFragmentManager().findFragmentByTag("1").getView())
                .findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent edit = shadowOf(history).getNextStartedActivity();
        return Robolectric.buildActivity(MyHistoryEditActivity.class, edit).setup().get();
    }

    @Test
    public void playedAlbumsAreListedPlayedAgainAndDeleted() {
        MyHistoryActivity history = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
        // Last played first: row 0 is album 22 and row 1 is album 21.
        MyHistoryEditActivity album = openAudioAlbum(history, 1);
        // Row 0 is the album's own entry; then the items, last played first.
        list(album.getWindow().getDecorView()).findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent play = shadowOf(album).getNextStartedActivity();
        // A replay from history carries play_type 2.
        assertEquals(2, play.getIntExtra("play_type", 0));
        Robolectric.buildActivity(AudioPlayerActivity.class, play).setup();
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals("https://media.example/uump3/a2101.mp3", command.getStringExtra("url"));
        assertEquals(1, command.getIntExtra("position", -1));

        // Deleting row 0 removes album 22 and its items, leaving album 21 as the only audio album.
        history.findViewById(R.id.ib_del).performClick();
        list(history.getSupportFragmentManager().findFragmentByTag("1").getView())
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        history.findViewById(R.id.tv_btn_del).performClick();
        assertEquals(21, LocalDatabase.findHistoryAlbums(2).get(0).getAlbum_id());
        assertEquals(1, LocalDatabase.findHistoryAlbums(2).size());
        assertEquals(0, LocalDatabase.findHistoryAlbumInfos(22).size());
    }

    @Test
    public void deleteWithNothingSelectedKeepsEveryItem() {
        // Row 0 is album 22, which has one played item, so its edit list has two rows: the album's
        // own entry and that item.
        MyHistoryEditActivity album = openAudioAlbum(Robolectric.buildActivity(MyHistoryActivity.class).setup().get(), 0);
        album.findViewById(R.id.ib_del).performClick();
        // Delete with no selection removes nothing, keeps both rows, and leaves the delete button
        // visible.
        album.findViewById(R.id.tv_btn_del).performClick();
        assertEquals(1, LocalDatabase.findHistoryAlbumInfos(22).size());
        assertEquals(2, list(album.getWindow().getDecorView()).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, album.findViewById(R.id.ib_del).getVisibility());
    }
}
