/*
 * Drives the audio service through Robolectric and checks the local broadcasts it sends back. Each
 * test clears the service's static play list and listens for five result actions. Each broadcast
 * is recorded as its action name, followed by the pos extra when one is present. The service is
 * then started with a play command, and the main looper runs so the shadow media player's timed
 * callbacks fire. The network starts as Wi-Fi, and a test can switch it to mobile data before the
 * next command.
 */
package com.peldalor.video.main.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.peldalor.video.main.entity.db_entity.AlbumInfoEntity;
import com.zenrarel.module.common.http.ServerSetting;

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
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    private static final String ONE = "https://media.example/uump3/one.mp3";
    private static final String TWO = "https://media.example/uump3/two.mp3";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver in setUp in the order the broadcasts arrive; the tests compare it
     * with the expected sequence.
     */
    private final List<String> reports = new ArrayList<>();

    @Before
    public void setUp() {
        // The list is static, so without this, items left by an earlier test would still be there
        // when the next command arrives.
        AudioService.audioList.clear();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"NET_MUSIC_DURATION", "NET_MUSIC_COMPLETION", "NET_MUSIC_ERROR",
                "MUSIC_NET_3G4G_ERROR", "MUSIC_VIP"}) {
            filter.addAction("com.lzw.action." + action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction().substring("com.lzw.action.".length());
                // For example, an intent whose action ends in NET_MUSIC_DURATION with pos 0 is
                // stored as "NET_MUSIC_DURATION 0".
                reports.add(intent.hasExtra("pos") ? action + " " + intent.getIntExtra("pos", -1) : action);
            }
        }, filter);
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    private void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network that the shadow connectivity manager reports, always as
        // connected, so only the type changes between calls.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static AlbumInfoEntity item(String url, int vipType) {
        AlbumInfoEntity item = new AlbumInfoEntity();
        item.setIntro_url(url);
        item.setVip_type(vipType);
        return item;
    }

    private static void play(AlbumInfoEntity... items) {
        Intent intent = new Intent("com.lzw.action.NET_MUSIC_SERVICE")
                .putExtra("MSG", 10000).putExtra("url", items[0].getIntro_url()).putExtra("position", 0)
                .putExtra("audioList", new ArrayList<>(Arrays.asList(items)));
        Robolectric.buildService(AudioService.class, intent).create().startCommand(0, 1);
        // Five seconds of looper time covers the test media below: 1000 ms plus 2000 ms of
        // playback, with no preparation delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void playsATwoItemListInTurnAndReportsEachStep() {
        for (String url : new String[]{ONE, TWO}) {
            // Media is registered under the resolved address, so the data source the service sets
            // must resolve the same way for the shadow player to find it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ServerSetting.resolve(url)),
                    new ShadowMediaPlayer.MediaInfo(url.equals(ONE) ? 1000 : 2000, 0));
        }
        play(item(ONE, 0), item(TWO, 0));
        // After the last item the list starts again (the player's list loop).
        assertEquals(Arrays.asList("NET_MUSIC_DURATION 0", "NET_MUSIC_COMPLETION 1", "NET_MUSIC_DURATION 1",
                "NET_MUSIC_COMPLETION 0", "NET_MUSIC_DURATION 0"), reports.subList(0, 5));
    }

    @Test
    public void refusesAVipItemToANonVipUserAndMobileDataThatIsNotAllowed() {
        play(item(ONE, 3));
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // The VIP item is sent first, on Wi-Fi; the second, free item is sent only after the
        // switch to mobile data, so each refusal comes from one condition.
        play(item(TWO, 0));
        assertEquals(Arrays.asList("MUSIC_VIP", "MUSIC_NET_3G4G_ERROR"), reports);
    }
}
