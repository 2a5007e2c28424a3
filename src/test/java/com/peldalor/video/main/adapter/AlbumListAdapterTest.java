/*
 * Checks the audio player list's download button against the download manager's own database. A
 * finished download row for item 71 is written into that database first; the adapter must then
 * hide that item's button and show item 72's. Tapping item 72's button must lead to a second
 * finished row under the album's task id. A fresh adapter must then hide that button too, and the
 * local store must report the album info as downloaded.
 */
package com.peldalor.video.main.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.db_entity.AlbumInfoEntity;
import com.peldalor.video.main.entity.db_entity.DataCatEntity;
import com.peldalor.video.main.utils.AppConstants;
import com.zenrarel.module.download.DefaultDownloadManager;
import com.zenrarel.module.download.DownloadConfig;
import com.zenrarel.module.download.database.DownloadDatabaseHelper;
import com.zenrarel.module.download.model.DownloadInfo;
import com.zenrarel.module.download.query.Operators;
import com.zenrarel.module.download.query.Query2;
import com.zenrarel.module.download.query.QueryBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The audio player's list: which items show the download button, and what a tap on it stores. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListAdapterTest {

    /**
     * The Robolectric application; each test run gets a new one.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Opens the download manager's database by the name the manager itself uses, so rows written
     * and read here are the ones the adapter and manager see.
     */
    private final DownloadDatabaseHelper downloads = new DownloadDatabaseHelper(context, DownloadConfig.getDbName());

    @Test
    public void aFinishedDownloadHidesTheButtonAndATappedItemIsDownloadedUnderItsAlbum() throws Exception {
        TestDevice.start();
        // The manager is a process-wide singleton; each test has a new application.
        Field instance = DefaultDownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DataCatEntity album = new DataCatEntity();
        album.setId(7);
        List<AlbumInfoEntity> items = Arrays.asList(item(71, "a1.mp3"), item(72, "a2.mp3"));
        // Item 71 was downloaded before, as the players store it: task id the album, item id the entry.
        File file = new File(AppConstants.audioDirPath + "a1.mp3");
        // One byte is enough for the file to exist at the path recorded in the download row.
        Files.write(file.toPath(), new byte[]{1});
        DownloadInfo done = new DownloadInfo();
        done.setUrl(items.get(0).getIntro_url());
        done.setTaskId("7");
        done.setItemId("71");
        done.setFilePath(file.getPath());
        // The row is inserted first and then updated with status 5, the same status
        // finishedOfAlbum counts; the update is what stores the status.
        downloads.insert(done);
        done.setStatus(5);
        downloads.update(done);

        // TestDevice.show returns a laid-out list, which button() needs, because
        // findViewHolderForAdapterPosition returns null for a position with no bound view.
        RecyclerView list = TestDevice.show(new AlbumListAdapter(context, album, items, R.layout.item_audio_player_list));
        assertEquals(View.INVISIBLE, button(list, 0).getVisibility());
        assertEquals(View.VISIBLE, button(list, 1).getVisibility());

        // Clicking item 72 starts its download; the wait expects two finished rows for task "7":
        // the one inserted above plus the new one.
        button(list, 1).performClick();
        TestDevice.waitFor(() -> finishedOfAlbum() == 2);

        // A list opened again finds the new download by the album's id.
        list = TestDevice.show(new AlbumListAdapter(context, album, items, R.layout.item_audio_player_list));
        assertEquals(View.INVISIBLE, button(list, 1).getVisibility());
        assertTrue(LocalDatabase.hasDownloadAlbumInfo(72));
    }

    /**
     * Counts the rows with task id "7" and status 5 whose file path does not end in the manager's
     * temp suffix, so a row still awaiting its rename is left out.
     */
    private int finishedOfAlbum() {
        Query2 query = new Query2().setWhere(new QueryBuilder<>()
                .whereString("task_id", Operators.equal(), "7").and().whereInt("task_status", Operators.equal(), 5));
        int finished = 0;
        for (DownloadInfo info : downloads.query(query)) {
            // The manager may store status 5 before it renames the finished .tmp file.
            if (!info.getFilePath().endsWith(DefaultDownloadManager.TEMP_SUFFIX)) {
                finished++;
            }
        }
        return finished;
    }

    /**
     * Builds an item whose URL ends in the given file name; "a1.mp3" matches the file written
     * under AppConstants.audioDirPath above.
     */
    private static AlbumInfoEntity item(int id, String file) {
        AlbumInfoEntity item = new AlbumInfoEntity();
        item.setId(id);
        item.setTitle("Song " + id);
        item.setIntro_url("https://media.example/uump3/" + file);
        return item;
    }

    /**
     * Precondition: the list is laid out, since an unbound position gives null and this line then
     * throws.
     */
    private static View button(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_btn_down);
    }
}
