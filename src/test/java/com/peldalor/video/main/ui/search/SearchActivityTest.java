/*
 * Drives the search screen end to end under Robolectric: both tests reach it by tapping the home
 * screen's search icon, then work its views, the local history store and the result fragments, and
 * check what was stored and which screen opened. The helpers read the flow layouts that hold
 * history and hot words, list the stored history titles, and open the first row of a result tab by
 * laying out its RecyclerView. Results arrive from the server asynchronously, so those steps go
 * through TestDevice.waitFor, and the main looper is idled before views are read. The tear-down
 * clears the recognizer's spoken text so none carries into the next test.
 */
package com.peldalor.video.main.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.db_entity.SearchHistoryEntity;
import com.peldalor.video.main.ui.MainActivity;
import com.peldalor.video.main.ui.audio.AudioPlayerActivity;
import com.peldalor.video.main.ui.play.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J9 keyword search and J10 voice search, from the home screen's search icon. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        TestDevice.start();
    }

    @After
    public void tearDown() {
        // Clears the text the voice test sets for the recognizer, so a later test does not hear
        // it.
        SpeechRecognizer.setSpokenText(null);
    }

    /**
     * Opens the search screen the way a user does. The click must start SearchActivity, otherwise
     * the assertion fails the test. That same intent then builds and sets up the activity, so any
     * extras the home screen adds reach it.
     */
    private static SearchActivity openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.iv_search_icon).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** The words a history or hot-word block shows. */
    private static List<String> words(SearchActivity activity, int blockId) {
        // The history and hot-word blocks both contain a view with the flow_layout_view id, so the
        // lookup is scoped to the block first. Every child is taken to be a TextView, and the list
        // keeps the order in which the words are shown.
        ViewGroup flow = activity.findViewById(blockId).findViewById(R.id.flow_layout_view);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            words.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return words;
    }

    /**
     * Returns the first child whose text equals the word exactly. A missing word fails the test,
     * with the word as its message, instead of returning null.
     */
    private static View word(SearchActivity activity, int blockId, String word) {
        ViewGroup flow = activity.findViewById(blockId).findViewById(R.id.flow_layout_view);
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (((TextView) flow.getChildAt(i)).getText().toString().equals(word)) {
                return flow.getChildAt(i);
            }
        }
        throw new AssertionError(word);
    }

    /**
     * Reads the titles straight from LocalDatabase, so it checks what was stored whatever the
     * screen shows. Where the order is not pinned down, the test compares with containsAll.
     */
    private static List<String> storedHistory() {
        List<String> titles = new ArrayList<>();
        for (SearchHistoryEntity entity : LocalDatabase.findAllSearchHistory()) {
            titles.add(entity.getTitle());
        }
        return titles;
    }

    /** Opens the first row of a result tab and returns the screen it starts. */
    private static Intent openFirstRow(SearchActivity activity, int tabId, String tag) {
        // The click only starts the tab change; idling the main looper lets the fragment
        // transaction run before the fragment is looked up by its tag.
        activity.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The result tabs live in the child fragment manager of the fragment currently in
        // search_content, not in the activity's own manager.
        FragmentManager results = activity.getSupportFragmentManager().findFragmentById(R.id.search_content)
                .getChildFragmentManager();
        RecyclerView rows = results.findFragmentByTag(tag).getView().findViewById(R.id.recyclerView);
        // Robolectric lays nothing out by itself. Measuring and laying the list out at 1000 x 1000
        // px makes the adapter bind position 0; without it, findViewHolderForAdapterPosition has
        // no holder to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Takes the intent off the queue, so a second call sees only the next screen started after
        // it.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void keywordsAreSearchedStoredOnceAndOpenTheirPlayer() {
        // Starting from a single stored keyword makes the history block's content known before the
        // screen opens.
        LocalDatabase.clearSearchHistory();
        LocalDatabase.saveSearchHistory("森林");
        SearchActivity activity = openFromHome();
        // The hot words come from the server, so the test waits until all three show before
        // comparing their order.
        TestDevice.waitFor(() -> words(activity, R.id.search_hot_view).size() == 3);
        assertEquals(List.of("小熊", "儿歌", "英语"), words(activity, R.id.search_hot_view));
        assertEquals(List.of("森林"), words(activity, R.id.search_history_view));

        // An empty keyword is refused: nothing is stored or searched.
        activity.findViewById(R.id.tv_search).performClick();
        // Searching with the field still empty shows this toast and leaves the stored history as
        // it was.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("森林"), storedHistory());

        // A hot word is searched and stored; "歌" finds a song (audio tab) and an English video.
        word(activity, R.id.search_hot_view, "儿歌").performClick();
        // The hot word has been searched and stored; the field is then set to a second keyword, so
        // two new titles are expected in all.
        EditText keyword = activity.findViewById(R.id.et_search);
        keyword.setText("歌");
        activity.findViewById(R.id.tv_search).performClick();
        // The audio tab's view exists only once the results fragment is shown, so its presence
        // marks the end of the search.
        TestDevice.waitFor(() -> activity.findViewById(R.id.rel_audio) != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Three titles: the preset one, the hot word and the typed keyword, each stored once.
        assertEquals(3, storedHistory().size());
        assertTrue(storedHistory().containsAll(List.of("森林", "儿歌", "歌")));
        // Compare the voice test, where a keyword that matches a cartoon leaves lin_data GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_data).getVisibility()); // no cartoon

        // The tag names each tab's child fragment. The first audio row starts AudioPlayerActivity
        // with id 21, and the first English row starts PlayerActivity with id 13.
        Intent audio = openFirstRow(activity, R.id.rel_audio, "fragmentSearchAudio");
        assertEquals(AudioPlayerActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals(21, audio.getIntExtra("id", 0));
        assertEquals(4, audio.getIntExtra("play_type", 0));
        Intent english = openFirstRow(activity, R.id.rel_engish, "fragmentSearchEngish");
        assertEquals(PlayerActivity.class.getName(), english.getComponent().getClassName());
        assertEquals(13, english.getIntExtra("id", 0));

        // A repeat search adds no row; clearing the keyword shows the history again.
        Fragment songs = activity.getSupportFragmentManager().findFragmentById(R.id.search_content);
        // The current result fragment is kept before the repeat search, so the wait below can tell
        // when search_content holds a new one.
        keyword.setText("儿歌");
        activity.findViewById(R.id.tv_search).performClick();
        // Searching a keyword that is already stored leaves the count at three, so it is not
        // stored twice.
        assertEquals(3, storedHistory().size());
        TestDevice.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.search_content) != songs);
        // Emptying the field brings the history back; idling lets that change run before the block
        // is read.
        keyword.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, words(activity, R.id.search_history_view).size());

        // Clearing asks first: cancel keeps the history, confirm clears it.
        activity.findViewById(R.id.search_history_view).findViewById(R.id.iv_history_del).performClick();
        // The confirmation dialog is added through a fragment transaction, so the looper is idled
        // before the dialog is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = clearDialog(activity).getDialog();
        // The dismiss button cancels the dialog, and all three titles stay stored.
        ask.findViewById(R.id.dismiss).performClick();
        assertEquals(3, storedHistory().size());
        // The first dialog was dismissed, so a second tap is needed to open it again.
        activity.findViewById(R.id.search_history_view).findViewById(R.id.iv_history_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clearDialog(activity).getDialog().findViewById(R.id.ib_ok).performClick();
        // Confirming empties both the store and the block on screen.
        assertEquals(List.of(), storedHistory());
        assertEquals(List.of(), words(activity, R.id.search_history_view));
    }

    /**
     * Searches the child fragments of the fragment in search_content, which is where the history
     * screen shows its dialog. It returns the first DialogFragment whose dialog is showing,
     * skipping any that are no longer showing, and fails when none is.
     */
    private static DialogFragment clearDialog(SearchActivity activity) {
        Fragment history = activity.getSupportFragmentManager().findFragmentById(R.id.search_content);
        for (Fragment f : history.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void voiceSearchReturnsWhatWasHeardAndSearchesIt() {
        // Granting these permissions beforehand leaves the listening screen nothing to request,
        // which the null last-requested-permission check below confirms.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The recognizer reports this text as what it heard.
        SpeechRecognizer.setSpokenText("小熊");
        SearchActivity search = openFromHome();
        search.findViewById(R.id.iv_voice).performClick();
        // Voice search is started for a result. Its intent builds the listening screen, and the
        // same intent is later used to pass the result back to the search screen.
        Intent voice = shadowOf(search).getNextStartedActivityForResult().intent;
        ActivityController<SearchAudioIflytekActivity> listening =
                Robolectric.buildActivity(SearchAudioIflytekActivity.class, voice).setup();
        assertNull(shadowOf(listening.get()).getLastRequestedPermission());
        // Two seconds of looper time let recognition finish. The screen then finishes itself, with
        // result code 200 and the heard text under "result".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(listening.get().isFinishing());
        assertEquals(200, shadowOf(listening.get()).getResultCode());
        Intent heard = shadowOf(listening.get()).getResultIntent();
        assertEquals("小熊", heard.getStringExtra("result"));

        // Delivers that result to the search screen as if the listening screen had returned; this
        // fills the field and runs the search.
        shadowOf(search).receiveResult(voice, 200, heard);
        assertEquals("小熊", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        // rel_ani exists only once results for the heard keyword are shown.
        TestDevice.waitFor(() -> search.findViewById(R.id.rel_ani) != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The heard keyword is the only stored title, so a voice search is stored like a typed
        // one.
        assertEquals(List.of("小熊"), storedHistory());
        assertEquals(View.GONE, search.findViewById(R.id.lin_data).getVisibility()); // 小熊的一天
    }
}
