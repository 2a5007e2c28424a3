/*
 * Checks the LocalDatabase rules for users, favourite albums and their items, history, messages,
 * course progress and categories. The helper methods build entities with only the fields each rule
 * looks at. Each test starts from an empty store, so the counts come only from its own saves. Most
 * calls are static; the message and course progress calls use the INSTANCE held in db.
 */
package com.peldalor.video.main.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peldalor.video.main.entity.DataCatInfo;
import com.peldalor.video.main.entity.HistoryAlbumEntity;
import com.peldalor.video.main.entity.db_entity.AlbumInfoEntity;
import com.peldalor.video.main.entity.db_entity.DataCat;
import com.peldalor.video.main.entity.db_entity.DataCatEntity;
import com.peldalor.video.main.entity.db_entity.EntityCourserProgress;
import com.peldalor.video.main.entity.db_entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules of the local store that login, favourites, history, messages and the study course rest on. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {
    /**
     * The shared instance, used for saveMsg and the course progress methods, which these tests
     * call on an object.
     */
    private final LocalDatabase db = LocalDatabase.INSTANCE;


    /**
     * A user with an id and a VIP time string, the two fields replaceUser and findUser are checked
     * on.
     */
    private static UserEntity user(String id, String vip) {
        UserEntity user = new UserEntity();
        user.setUser_id(id);
        user.setVip_timevip(vip);
        return user;
    }

    /**
     * The type is the key findFavAlbums and findHistoryAlbums filter by; the title comes from the
     * id, so 42 gives "album42".
     */
    private static DataCatEntity album(int id, int type) {
        DataCatEntity album = new DataCatEntity();
        album.setId(id);
        album.setType(type);
        album.setTitle("album" + id);
        return album;
    }

    private static AlbumInfoEntity info(int id) {
        AlbumInfoEntity info = new AlbumInfoEntity();
        info.setId(id);
        info.setTitle("info" + id);
        return info;
    }

    /**
     * Every progress row has itemId 9 and user "u", so only studyId, level and the watched lessons
     * vary; the varargs are copied into a new ArrayList so the stored list can grow.
     */
    private static EntityCourserProgress progress(String studyId, int level, Integer... watched) {
        EntityCourserProgress p = new EntityCourserProgress();
        p.itemId = 9;
        p.userId = "u";
        p.studyId = studyId;
        p.nowPlayLevel = level;
        p.recodeIdList = new ArrayList<>(Arrays.asList(watched));
        return p;
    }

    @Test
    public void replaceUserKeepsOneRowPerUserAndClearEmpties() {
        // Two saves for user "138": one row remains and it holds the later value, "20".
        LocalDatabase.replaceUser(user("138", "10"));
        LocalDatabase.replaceUser(user("138", "20"));
        assertEquals(1, LitePal.findAll(UserEntity.class).size());
        assertEquals("20", LocalDatabase.findUser().getVip_timevip());
        LocalDatabase.clearUsers();
        assertNull(LocalDatabase.findUser());
    }

    @Test
    public void favouriteIsAddedOncePerAlbumAndRemovedByAlbumId() {
        // The second save of album 42 adds no row; the stored album_id is the album's id, and a
        // lookup by the other type, 1, finds nothing.
        LocalDatabase.saveFavAlbum(album(42, 2));
        LocalDatabase.saveFavAlbum(album(42, 2));
        assertEquals(1, LocalDatabase.findFavAlbums(2).size());
        assertEquals(42, LocalDatabase.findFavAlbums(2).get(0).getAlbum_id());
        assertTrue(LocalDatabase.findFavAlbums(1).isEmpty());
        assertTrue(LocalDatabase.hasFavAlbum(42));
        LocalDatabase.deleteFavAlbum(42);
        assertFalse(LocalDatabase.hasFavAlbum(42));
    }

    @Test
    public void favouriteItemsAreReplacedAsAWholeAndKeptOnEmpty() {
        // The second save replaces items 1 and 2 with item 3; the third, with an empty list,
        // leaves item 3 in place, so one item remains with id 3 and title "info3".
        LocalDatabase.saveFavAlbumInfos(42, Arrays.asList(info(1), info(2)));
        LocalDatabase.saveFavAlbumInfos(42, Collections.singletonList(info(3)));
        LocalDatabase.saveFavAlbumInfos(42, Collections.<AlbumInfoEntity>emptyList());
        assertEquals(1, LocalDatabase.findFavAlbumInfos(42).size());
        assertEquals(3, LocalDatabase.findFavAlbumInfos(42).get(0).getAlbum_info_id());
        assertEquals("info3", LocalDatabase.findFavAlbumInfos(42).get(0).getTitle());
    }

    @Test
    public void historyListsNewestAlbumFirstAndARevisitKeepsItsPlace() {
        // Albums are saved as 1, 2, 1; the result is 2 then 1, so the revisit of album 1 neither
        // adds a row nor moves it to the front.
        LocalDatabase.saveHistoryAlbum(album(1, 1));
        LocalDatabase.saveHistoryAlbum(album(2, 1));
        LocalDatabase.saveHistoryAlbum(album(1, 1));
        List<HistoryAlbumEntity> history = LocalDatabase.findHistoryAlbums(1);
        assertEquals(2, history.size());
        assertEquals(2, history.get(0).getAlbum_id());
        assertEquals(1, history.get(1).getAlbum_id());
    }

    @Test
    public void messageIsUnreadUntilMarked() {
        // A new message counts as unread; marking "m1" clears that, and its open field reads 1.
        db.saveMsg("m1", "title", "text");
        assertTrue(LocalDatabase.hasUnreadMsg());
        LocalDatabase.markMsgRead("m1");
        assertFalse(LocalDatabase.hasUnreadMsg());
        assertEquals(1, LocalDatabase.findAllMsg().get(0).getOpen());
    }

    @Test
    public void courseProgressIsOneRowPerStudyAndKeepsWatchedLessonsAndBadge() {
        // s1 is saved twice, and the second save replaces the first with lessons [3, 5], the badge
        // "7" and the test flag; s2 adds a second row for user "u".
        db.saveCourserProgress(progress("s1", 2, 3));
        EntityCourserProgress again = progress("s1", 2, 3, 5);
        again.isLearnTest = true;
        again.setHasBadge("7");
        db.saveCourserProgress(again);
        db.saveCourserProgress(progress("s2", 5));

        EntityCourserProgress stored = db.findCourserProgress("s1", "u");
        assertEquals(Arrays.asList(3, 5), stored.recodeIdList);
        assertEquals("7", stored.hasBadge());
        assertTrue(stored.isLearnTest);
        assertEquals(2, LocalDatabase.findCourserProgressByUser("u").size());
        // Both rows have item 9; the level returned is 5, that of s2, which was saved last, while
        // s1 has level 2.
        assertEquals(5, db.findNowPlayLevel("9", "u"));
    }

    @Test
    public void categoriesComeBackWithTheirAlbumsAndAReplaceLeavesNoCopies() {
        // The same category 101 with the same single album is saved twice through replaceDataCats,
        // so any copy left by the first pass would raise the counts below.
        for (int i = 0; i < 2; i++) {
            DataCatInfo item = new DataCatInfo();
            item.setCon_id(7);
            item.setCat_id(101);
            DataCat cat = new DataCat();
            cat.setType(100);
            cat.setCatid(101);
            cat.setAppzjs(Collections.singletonList(item));
            LocalDatabase.replaceDataCats(new ArrayList<>(Collections.singletonList(cat)));
        }
        List<DataCat> cats = LocalDatabase.findDataCats(100);
        assertEquals(1, cats.size());
        assertEquals(1, cats.get(0).getAppzjs().size());
        assertEquals(7, cats.get(0).getAppzjs().get(0).getCon_id());
    }
}
