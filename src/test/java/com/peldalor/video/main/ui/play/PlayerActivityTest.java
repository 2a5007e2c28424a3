/*
 * Tests PlayerActivity's video playback. `setUp` grants storage permissions and registers 2000 ms
 * shadow media for four items of albums 11 and 12. `start()` builds the activity and keeps it and
 * its QbVideoPlayer in fields that the tests and helpers share; `open()` also waits until the
 * player is playing. The tests cover: auto-advance to the second item with both items recorded in
 * history; refusing a VIP-only item; the eye-protection timer's pause and arithmetic unlock; and
 * the mobile-data dialog. `idle()` advances the main looper's clock, and `dialog()` returns the
 * first fragment of the given class, or null if none is present.
 */
package com.peldalor.video.main.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.dialog.EyeModeDialog;
import com.peldalor.video.main.dialog.NetworkDialog;
import com.peldalor.video.main.entity.HistoryAlbumInfoEntity;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.ui.vip.VipActivity;
import com.zenrarel.module.common.device.SharedPrefs;
import com.zenrarel.module.common.http.ServerSetting;
import com.zenrarel.module.videoplayer.GSYVideoPlayer;
import com.zenrarel.module.videoplayer.video.QbVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Playing a video album from a home row: the album from the server, item after item. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private PlayerActivity activity;
    private QbVideoPlayer player;

    @Before
    public void setUp() throws Exception {
        TestDevice.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String name : new String[]{"v1101.mp4", "v1102.mp4", "v1201.mp4", "v1202.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ServerSetting.resolve("https://media.example/uutv/" + name)),
                    new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
    }

    @Test
    public void anAlbumPlaysThroughToItsSecondItemAndBothGoToHistory() {
        open(11);
        assertEquals("第1集 出发", player.getTitleTextView().getText().toString());
        // 2500 ms passes the first item's 2000 ms length, so the second item is playing.
        idle(2500);
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals("第2集 小河", player.getTitleTextView().getText().toString());
        // History ids come back newest first: 1102 and then 1101.
        assertEquals(List.of(1102, 1101), historyIds(11));
    }

    @Test
    public void aVipItemIsRefusedToAUserWithoutVipAndOffersTheVipScreen() {
        // A stored user without VIP means the VIP layout shows rather than the login layout.
        UserEntity user = new UserEntity();
        user.setUser_id("no-vip");
        LocalDatabase.replaceUser(user);
        open(12);
        idle(2500);
        // The second item is VIP only: the player stops on the VIP layout, nothing more is recorded.
        assertEquals(GSYVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
        assertEquals(View.VISIBLE, player.findViewById(R.id.lin_vip).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.lin_login).getVisibility());
        // Only 1201 is recorded, because the refused 1202 never plays.
        assertEquals(List.of(1201), historyIds(12));
        player.getIb_open_vip().performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEyeTimerStopsPlaybackUntilTheParentAnswersTheSum() {
        // Replaces v1101's length with 600 s so the item is still playing when the timer fires.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ServerSetting.resolve("https://media.example/uutv/v1101.mp4")),
                new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // The preference is set to the five-minute option; 302_000 ms below passes the 300_000 ms
        // mark.
        SharedPrefs.getInstance().putString("eye_protection_time", "5分钟");
        open(11);
        idle(302_000);
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
        Dialog dialog = dialog(EyeModeDialog.class).getDialog();

        // One more than the product is wrong: the dialog stays open and the player stays paused.
        answer(dialog, product(dialog) + 1);
        assertTrue(dialog.isShowing());
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
        answer(dialog, product(dialog));
        assertFalse(dialog.isShowing());
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
    }

    @Test
    public void onMobileDataNothingPlaysUntilThePlayIsAllowed() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected mobile one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Uses start rather than open, because playback must not begin before the dialog is
        // answered.
        start(11);
        TestDevice.waitFor(() -> dialog(NetworkDialog.class) != null);
        assertEquals(GSYVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
        dialog(NetworkDialog.class).getDialog().findViewById(R.id.ib_ok).performClick();
        TestDevice.waitFor(() -> player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING);
    }

    private <T> T dialog(Class<T> type) {
        // Walks the attached fragments in order and returns the first one of the given class.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static int product(Dialog dialog) {
        // The question's first and third space-separated tokens are the operands; for example,
        // tokens 7 and 8 give 56.
        String[] question = ((TextView) dialog.findViewById(R.id.tv_js)).getText().toString().split(" ");
        return Integer.parseInt(question[0]) * Integer.parseInt(question[2]);
    }

    /** Taps the digits on the dialog's keypad (keys for 0 to 9) and then OK. */
    private static void answer(Dialog dialog, int value) {
        int[] keys = {R.id.tv_10, R.id.context, com.peldalor.video.mi.R.id.tv_2, R.id.tv_3, com.peldalor.video.mi.R.id.tv_4,
                R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9};
        for (char digit : String.valueOf(value).toCharArray()) {
            // digit - '0' turns each character into a key index, so 56 taps keys[5] and then
            // keys[6].
            dialog.findViewById(keys[digit - '0']).performClick();
        }
        dialog.findViewById(R.id.ib_ok).performClick();
        // idle(0) runs tasks already due on the main looper without advancing the clock.
        idle(0);
    }

    private void open(int albumId) {
        start(albumId);
        TestDevice.waitFor(() -> player.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING);
    }

    /** Opens the player as a home row does. */
    private void start(int albumId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("id", albumId);
        activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        player = activity.findViewById(R.id.video_player);
    }

    private static List<Integer> historyIds(int albumId) {
        List<Integer> ids = new ArrayList<>();
        // Ids follow the order the database returns, which the assertions expect to be newest
        // first.
        for (HistoryAlbumInfoEntity info : LocalDatabase.findHistoryAlbumInfos(albumId)) {
            ids.add(info.getAlbum_info_id());
        }
        return ids;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
