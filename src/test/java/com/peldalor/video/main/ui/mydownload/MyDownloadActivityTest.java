/*
 * Tests the download flow. Two videos are downloaded from PlayerActivity and then reached through
 * MyDownloadActivity, MyDownloadEditActivity and local playback; a finished video is also deleted
 * from the edit screen. `setUp` clears the DefaultDownloadManager singleton so each test's manager
 * is created against that test's new application. `downloaded()` seeds a finished download
 * directly: an album item row, a file in the video directory, and a download row with status 5.
 * `finished()` reads back the rows with that status. `list()` idles the main looper and returns a
 * tab fragment's RecyclerView. `served()` reads the stub server's media bytes from the classpath.
 */
package com.peldalor.video.main.ui.mydownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.db_entity.AlbumInfoEntity;
import com.peldalor.video.main.entity.db_entity.DataCatEntity;
import com.peldalor.video.main.ui.play.PlayerActivity;
import com.peldalor.video.main.utils.AppConstants;
import com.zenrarel.module.common.http.ServerSetting;
import com.zenrarel.module.download.DefaultDownloadManager;
import com.zenrarel.module.download.DownloadConfig;
import com.zenrarel.module.download.database.DownloadDatabaseHelper;
import com.zenrarel.module.download.model.DownloadInfo;
import com.zenrarel.module.download.query.Operators;
import com.zenrarel.module.download.query.Query2;
import com.zenrarel.module.download.query.QueryBuilder;
import com.zenrarel.module.videoplayer.GSYVideoManager;
import com.zenrarel.module.videoplayer.GSYVideoPlayer;
import com.zenrarel.module.videoplayer.video.QbVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.StubServer;

/** Videos downloaded from the player, then found and managed under home's downloads. */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestDevice.start();
        // The manager is a process-wide singleton; each test has a new application.
        Field instance = DefaultDownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void twoVideosDownloadedFromThePlayerAreListedUnderTheirAlbumOnceFinished() throws Exception {
        // Storage permissions are granted before the player opens, as the download writes under
        // AppConstants.videoDirPath.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String name : new String[]{"v1101.mp4", "v1102.mp4"}) {
            // 60-second media keeps the video playing while the downloads are queued.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ServerSetting.resolve("https://media.example/uutv/" + name)),
                    new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        Intent play = new Intent(context, PlayerActivity.class).putExtra("id", 11);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        QbVideoPlayer video = player.findViewById(R.id.video_player);
        // Downloads are requested only once the album has loaded and the first item is playing.
        TestDevice.waitFor(() -> video.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING);
        // The download button is tapped for the playing item; the second list item is then
        // selected and the button is tapped again, queuing both videos of album 11.
        player.findViewById(R.id.iv_download).performClick();
        RecyclerView items = player.findViewById(R.id.recyclerView);
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        player.findViewById(R.id.iv_download).performClick();
        // Finished: status 5, and then the file renamed from its .tmp name.
        TestDevice.waitFor(() -> finished("11").length == 2
                && Arrays.stream(finished("11")).noneMatch(info -> info.getFilePath().endsWith(".tmp")));
        // The saved file holds exactly the bytes of the stub resource media/uutv/v1.mp4.
        assertArrayEquals(served("v1.mp4"), Files.readAllBytes(new File(AppConstants.videoDirPath + "v1102.mp4").toPath()));

        // Home's downloads list album 11; it opens on its finished items.
        MyDownloadActivity downloads = Robolectric.setupActivity(MyDownloadActivity.class);
        // Tab "0" of the downloads screen lists album 11 in its first row.
        list(downloads, "0").findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent edit = shadowOf(downloads).getNextStartedActivity();
        assertEquals(MyDownloadEditActivity.class.getName(), edit.getComponent().getClassName());

        // The finished tab: the add tile, then the two videos; a video plays from the download.
        MyDownloadEditActivity album = Robolectric.buildActivity(MyDownloadEditActivity.class, edit).setup().get();
        RecyclerView finished = list(album, "0");
        // The three rows are the add tile plus the two finished videos.
        assertEquals(3, finished.getAdapter().getItemCount());
        // Row 2 is the second video. The intent's "pos" is 1, one less than the row, because the
        // add tile at row 0 is not an item.
        finished.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent local = shadowOf(album).getNextStartedActivity();
        // play_type 3 marks local playback.
        assertEquals(3, local.getIntExtra("play_type", 0));
        assertEquals(1, local.getIntExtra("pos", -1));
        String file = AppConstants.videoDirPath + "v1102.mp4";
        // The local file is registered with the shadow player so it can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Robolectric.buildActivity(PlayerActivity.class, local).setup();
        // The player's data source is the downloaded file's path, not the server URL.
        assertEquals(DataSource.toDataSource(file), shadowOf(GSYVideoManager.instance().getMediaPlayer()).getDataSource());
    }

    @Test
    public void deletingAFinishedVideoRemovesItsFileAndRows() throws Exception {
        // Album 11 is stored as type 1, the same type the edit intent carries and
        // findDownloadAlbums(1) reads back.
        DataCatEntity album = new DataCatEntity();
        album.setId(11);
        album.setType(1);
        LocalDatabase.saveDownloadAlbum(album);
        File[] files = {downloaded(1101, "v1101.mp4"), downloaded(1102, "v1102.mp4")};

        Intent intent = new Intent(context, MyDownloadEditActivity.class).putExtra("type", 1)
                .putExtra("com/peldalor/video/main/com.peldalor.video.main.entity", LocalDatabase.findDownloadAlbums(1).get(0));
        MyDownloadEditActivity activity = Robolectric.buildActivity(MyDownloadEditActivity.class, intent).setup().get();
        // Enters delete mode before a row is selected.
        activity.findViewById(R.id.ib_del).performClick();
        RecyclerView finished = list(activity, "0");
        // In delete mode, row 0 selects item 1101, as the assertions below confirm.
        finished.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.tv_btn_del).performClick();
        // Deletion completes asynchronously; the wait ends when one finished row remains for task
        // "11".
        TestDevice.waitFor(() -> finished("11").length == 1);

        assertFalse(files[0].exists());
        assertTrue(files[1].exists());
        assertEquals("1102", finished("11")[0].getItemId());
        // The album item row of the deleted video is removed along with its file and download row.
        assertNull(LocalDatabase.findDownloadAlbumInfo(1101));
        assertEquals(2, finished.getAdapter().getItemCount());
    }

    /** A finished download of the album's item, stored as the player stores it. */
    private File downloaded(int itemId, String name) throws Exception {
        // The item's intro URL doubles as the download URL below.
        AlbumInfoEntity item = new AlbumInfoEntity();
        item.setId(itemId);
        item.setTitle(name);
        item.setIntro_url("https://media.example/uutv/" + name);
        LocalDatabase.saveDownloadAlbumInfo(11, item);
        File file = new File(AppConstants.videoDirPath + name);
        // Writes real bytes so the file exists on disk for the deletion check.
        Files.write(file.toPath(), served("v1.mp4"));
        DownloadInfo info = new DownloadInfo();
        info.setUrl(item.getIntro_url());
        info.setTaskId("11");
        info.setItemId(String.valueOf(itemId));
        info.setFilePath(file.getPath());
        // The row is inserted first and then updated to status 5, the status finished() filters
        // on.
        DownloadDatabaseHelper dao = new DownloadDatabaseHelper(context, DownloadConfig.getDbName());
        dao.insert(info);
        info.setStatus(5);
        dao.update(info);
        return file;
    }

    private DownloadInfo[] finished(String albumId) {
        // Selects rows whose task_id equals the album id and whose task_status is 5.
        Query2 query = new Query2().setWhere(new QueryBuilder<>().whereString("task_id", Operators.equal(), albumId)
                .and().whereInt("task_status", Operators.equal(), 5));
        return new DownloadDatabaseHelper(context, DownloadConfig.getDbName()).query(query);
    }

    /** The list of the tab's fragment (tagged by its position), laid out. */
    private static RecyclerView list(FragmentActivity activity, String tab) {
        // Idles so the tab fragment is attached and its view created before lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.recyclerView);
    }

    private static byte[] served(String name) throws Exception {
        // The resource path is relative to StubServer's package.
        try (InputStream in = StubServer.class.getResourceAsStream("media/uutv/" + name)) {
            return in.readAllBytes();
        }
    }
}
