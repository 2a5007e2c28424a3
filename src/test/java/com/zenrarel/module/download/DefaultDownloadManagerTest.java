/*
 * Drives DefaultDownloadManager end to end against the stub server: tasks are added or resumed,
 * bytes land in files under the app's audio folder, rows are kept in the download database, and
 * status and progress reach an observer on the main looper. setUp makes a Wi-Fi device with
 * mounted storage and room, clears the singleton so each test gets a manager bound to its own
 * application, and registers one observer that appends every event. The download tests wait for
 * status 5, their finished state, and compare files with the bytes the stub server serves.
 */
package com.zenrarel.module.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.zenrarel.module.download.database.DownloadDatabaseHelper;
import com.zenrarel.module.download.model.DownloadInfo;
import com.zenrarel.module.download.query.Operators;
import com.zenrarel.module.download.query.Query2;
import com.zenrarel.module.download.query.QueryBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Downloads through DefaultDownloadManager from the stub server's media paths, as the players add them. */
@RunWith(RobolectricTestRunner.class)
public class DefaultDownloadManagerTest {
    private Context context;
    private File dir;
    private DefaultDownloadManager manager;
    /**
     * Status events in arrival order; lastStatus reads the newest.
     */
    private final List<DownloadInfo> statusEvents = new ArrayList<>();
    /**
     * Progress events in arrival order; the last one carries the total size.
     */
    private final List<DownloadInfo> progressEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Brings up the shared stub server that the tasks' media addresses are served from.
        StubServer.shared();
        context = RuntimeEnvironment.getApplication();
        // A device on Wi-Fi with mounted storage and room on it.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Downloads go into this folder; its free space is registered below.
        dir = new File(context.getFilesDir(), "audio");
        dir.mkdirs();
        // StatFs for the folder reports 100000 blocks total, free and available, so the storage
        // has room.
        ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        // The manager is a process-wide singleton; each test has a new application.
        Field instance = DefaultDownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes getInstance build a fresh manager with this test's
        // context.
        instance.set(null, null);
        manager = DefaultDownloadManager.getInstance(context);
        // Callbacks arrive on the main looper, so the lists grow only while waitFor idles it.
        manager.addObserver(new AbstractTaskListener() {
            @Override
            public void onUpdateStatus(DownloadInfo info) {
                statusEvents.add(info);
            }

            @Override
            public void onProgress(DownloadInfo info) {
                progressEvents.add(info);
            }
        });
    }

    @Test
    public void addedTaskIsDownloadedIntoTheDatabaseWithProgressAndCompletion() throws Exception {
        List<Integer> codes = new ArrayList<>();
        // The add callback receives a result code and the tasks; 0 is the code for an accepted
        // add.
        manager.addTasks((code, tasks) -> codes.add(code), task("a1.mp3"));
        // Idles the main looper until the last status is 5, failing after 10 s.
        waitFor(() -> lastStatus() == 5);

        byte[] served = served("a1.mp3");
        assertEquals(Arrays.asList(0), codes);
        // The first status reported is 2, running.
        assertEquals(2, statusEvents.get(0).getStatus());
        // The last progress event knows the full served length.
        assertEquals(served.length, progressEvents.get(progressEvents.size() - 1).getTotalSize());
        DownloadInfo done = statusEvents.get(statusEvents.size() - 1);
        assertEquals(served.length, done.getDownloadedBytes());
        assertEquals(served.length, done.getTotalSize());

        // Rows are looked up by task_id, which holds the album id 7.
        DownloadInfo[] rows = rowsOfAlbum("7");
        assertEquals(1, rows.length);
        assertEquals(5, rows[0].getStatus());
        assertEquals("71", rows[0].getItemId());
        // The temp file is renamed to the asked name once complete.
        assertEquals(new File(dir, "a1.mp3").getPath(), rows[0].getFilePath());
        // The file on disk matches the served bytes exactly.
        assertArrayEquals(served, Files.readAllBytes(new File(dir, "a1.mp3").toPath()));
        // Data is written to the name plus .tmp while in progress, and that file is gone once
        // finished.
        assertFalse(new File(dir, "a1.mp3.tmp").exists());
    }

    @Test
    public void resumeContinuesAPausedTaskFromItsFileLength() throws Exception {
        byte[] served = served("a2.mp3");
        File tmp = new File(dir, "a2.mp3.tmp");
        // A partial download: the first 100 served bytes in the .tmp file, as a pause leaves them.
        Files.write(tmp.toPath(), Arrays.copyOf(served, 100));
        DownloadDatabaseHelper dao = new DownloadDatabaseHelper(context, DownloadConfig.getDbName());
        DownloadInfo paused = task("a2.mp3");
        paused.setFilePath(tmp.getPath());
        // Inserted and then updated, so the row holds status 3, the paused state resume starts
        // from.
        dao.insert(paused);
        paused.setStatus(3);
        dao.update(paused);

        manager.resume(paused.getId());
        waitFor(() -> lastStatus() == 5);

        // Running again from byte 100, not from the start.
        DownloadInfo running = statusEvents.get(statusEvents.size() - 2);
        assertEquals(2, running.getStatus());
        // Downloaded bytes start at the partial file's length, 100, so only the rest is fetched.
        assertEquals(100, running.getDownloadedBytes());
        // The final file equals the full served content, the old 100 bytes plus the rest.
        assertArrayEquals(served, Files.readAllBytes(new File(dir, "a2.mp3").toPath()));
    }

    @Test
    public void aNewAddressWhoseNameAnEarlierDownloadHoldsKeepsThatFileAndGetsItsOwnName() throws Exception {
        // Another address's download, finished under the same name.
        File earlier = new File(dir, "a1.mp3");
        // Three marker bytes so the earlier file can be told apart from a new download.
        Files.write(earlier.toPath(), new byte[]{1, 2, 3});
        DownloadDatabaseHelper dao = new DownloadDatabaseHelper(context, DownloadConfig.getDbName());
        DownloadInfo done = task("a1.mp3");
        done.setUrl("https://media.example/uump3/old/a1.mp3");
        dao.insert(done);
        // Status 5 marks it finished, so its file must survive the new task.
        done.setStatus(5);
        dao.update(done);

        // No add callback is passed; the download still runs.
        manager.addTasks(null, task("a1.mp3"));
        waitFor(() -> lastStatus() == 5);

        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(earlier.toPath()));
        // The new download gets _1 before the extension: a1.mp3 becomes a1_1.mp3.
        assertArrayEquals(served("a1.mp3"), Files.readAllBytes(new File(dir, "a1_1.mp3").toPath()));
    }

    @Test
    public void onMobileDataTheAddIsRefusedAndNothingIsStored() throws Exception {
        // The active network is switched to mobile data before adding.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        List<Integer> codes = new ArrayList<>();
        manager.addTasks((code, tasks) -> codes.add(code), task("a1.mp3"));
        // There is no event to wait for, so a short sleep and one idle let any callback or row
        // arrive.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // The add is answered with code 12 instead of 0.
        assertEquals(Arrays.asList(12), codes);
        // No row for album 7 was written.
        assertEquals(0, rowsOfAlbum("7").length);
    }

    /** A task as the audio player makes it: album 7, item 71, the media address the app builds. */
    private DownloadInfo task(String name) {
        DownloadInfo info = new DownloadInfo();
        // The file name is the last segment of the address, matching the resource served() reads.
        info.setUrl("https://media.example/uump3/" + name);
        info.setTaskId("7");
        info.setItemId("71");
        // The target path is the final name in dir; while running the manager writes to it with
        // .tmp appended.
        info.setFilePath(new File(dir, name).getPath());
        info.setFileName(name);
        return info;
    }

    private DownloadInfo[] rowsOfAlbum(String albumId) {
        // Matches rows whose task_id column equals albumId.
        Query2 query = new Query2().setWhere(new QueryBuilder<>().whereString("task_id", Operators.equal(), albumId));
        return new DownloadDatabaseHelper(context, DownloadConfig.getDbName()).query(query);
    }

    private int lastStatus() {
        // Gives 0 when nothing has been reported yet, so waitFor keeps looping.
        return statusEvents.isEmpty() ? 0 : statusEvents.get(statusEvents.size() - 1).getStatus();
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of the given type becomes the active one ConnectivityManager
        // reports.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static byte[] served(String name) throws IOException {
        // The expected bytes come from the stub server's resources under media/uump3.
        try (InputStream in = StubServer.class.getResourceAsStream("media/uump3/" + name)) {
            return in.readAllBytes();
        }
    }

    /** Runs the main looper (where the manager reports) until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second limit.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling delivers reports queued on the main looper; the sleep gives the download
            // thread time to move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
