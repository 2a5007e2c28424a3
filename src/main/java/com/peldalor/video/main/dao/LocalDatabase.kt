/*
 * Wraps LitePal queries in one singleton that stores the app's local data: the user row, search
 * history, messages, course progress, favourite, history, download and study albums with their
 * item rows, home caches, category trees, audio words and study records. Each album kind uses two
 * tables, a header keyed by album_id and item rows keyed by album_info_id, and each find method
 * reads rows back in a fixed id or time order. Writes follow three patterns. An upsert on a key
 * refreshes only update_time. A delete-then-insert gives the row a new, higher id. A whole-table
 * replace runs only for non-empty input. Timestamps are stored as strings built from
 * DateUtils.currentTime() or System.currentTimeMillis().
 */
package com.peldalor.video.main.dao

import com.zenrarel.module.common.device.DateUtils
import com.zenrarel.module.common.device.Logger
import com.peldalor.video.main.entity.DataCatInfo
import com.peldalor.video.main.entity.DownloadAlbumEntity
import com.peldalor.video.main.entity.DownloadAlbumInfoEntity
import com.peldalor.video.main.entity.FavAlbumEntity
import com.peldalor.video.main.entity.FavAlbumInfoEntity
import com.peldalor.video.main.entity.HistoryAlbumEntity
import com.peldalor.video.main.entity.HistoryAlbumInfoEntity
import com.peldalor.video.main.entity.HomeData
import com.peldalor.video.main.entity.StudyAlbumEntity
import com.peldalor.video.main.entity.StudyAlbumInfoEntity
import com.peldalor.video.main.entity.StudyCatInfo
import com.peldalor.video.main.entity.db_entity.AlbumInfoEntity
import com.peldalor.video.main.entity.db_entity.AudioWordEntity
import com.peldalor.video.main.entity.db_entity.DataCat
import com.peldalor.video.main.entity.db_entity.DataCatEntity
import com.peldalor.video.main.entity.db_entity.DataEntity
import com.peldalor.video.main.entity.db_entity.EntityCourserProgress
import com.peldalor.video.main.entity.db_entity.HomeBqPicEntity
import com.peldalor.video.main.entity.db_entity.MsgEntity
import com.peldalor.video.main.entity.db_entity.SearchHistoryEntity
import com.peldalor.video.main.entity.db_entity.StudyCat
import com.peldalor.video.main.entity.db_entity.StudyRecordEntity
import com.peldalor.video.main.entity.db_entity.UserEntity
import com.peldalor.video.main.utils.MainDataFactory
import org.litepal.LitePal

object LocalDatabase {

    @JvmStatic
    fun findUser(): UserEntity? {
        // Reads all UserEntity rows with no ordering, so when several rows exist the result is
        // whichever one LitePal lists first; an empty table gives null.
        val users: MutableList<UserEntity>? = LitePal.findAll(UserEntity::class.java)
        if (users != null && users.size > 0) {
            Logger.logError("====getUserEntity==" + users.size)
            return users[0]
        }
        return null
    }

    @JvmStatic
    fun replaceUser(userEntity: UserEntity) {
        // Deletes only rows sharing this user_id before saving, so saving the same user twice
        // leaves one row, while rows with other user_id values stay and can still be what findUser
        // returns.
        LitePal.deleteAll(UserEntity::class.java, "user_id = ?", userEntity.user_id)
        userEntity.save()
    }

    @JvmStatic
    fun clearUsers() {
        // Empties the user table, after which findUser returns null.
        LitePal.deleteAll(UserEntity::class.java)
    }

    @JvmStatic
    fun saveSearchHistory(title: String?) {
        // The title is the dedupe key: a title already stored gets its update_time refreshed
        // instead of a second row.
        val histories = findSearchHistory(title)
        if (histories == null || histories.isEmpty()) {
            val history = SearchHistoryEntity()
            history.title = title
            history.create_time = "" + DateUtils.currentTime()
            history.update_time = "" + DateUtils.currentTime()
            history.save()
        } else {
            val history = histories[0]
            // Only update_time changes; create_time, which findAllSearchHistory sorts by, keeps
            // its first value, so searching a title again does not move it up that list.
            history.update_time = "" + DateUtils.currentTime()
            history.update(history.id.toLong())
        }
    }

    fun findSearchHistory(title: String?): MutableList<SearchHistoryEntity>? {
        // Exact title match, newest create_time first, so index 0 in callers is the most recently
        // created match.
        return LitePal.where("title = ?", title).order("create_time desc").find(SearchHistoryEntity::class.java)
    }

    @JvmStatic
    fun findAllSearchHistory(): MutableList<SearchHistoryEntity>? {
        // All titles, newest create_time first.
        return LitePal.order("create_time desc").find(SearchHistoryEntity::class.java)
    }

    fun hasSearchHistory(title: String?): Boolean {
        val histories = findSearchHistory(title)
        // True when at least one row holds exactly this title.
        return !(histories == null || histories.isEmpty())
    }

    @JvmStatic
    fun clearSearchHistory() {
        LitePal.deleteAll(SearchHistoryEntity::class.java)
    }

    /**
     * Always inserts, so a repeated msg_id gives a second row, and markMsgRead then marks each of
     * them.
     */
    fun saveMsg(msg_id: String?, title: String?, text: String?) {
        val item = MsgEntity()
        item.msg_id = msg_id
        item.title = title
        item.text = text
        item.create_time = "" + DateUtils.currentTime()
        item.update_time = "" + DateUtils.currentTime()
        item.save()
    }

    @JvmStatic
    fun markMsgRead(msg_id: String?) {
        val items = findMsg(msg_id)
        if (items != null && !items.isEmpty()) {
            // Every row with this msg_id gets open set to 1 and a fresh update_time; an unknown id
            // finds no rows and changes nothing.
            for (msg in items) {
                msg.update_time = "" + DateUtils.currentTime()
                msg.open = 1
                msg.update(msg.id.toLong())
            }
        }
    }

    fun findMsg(msg_id: String?): MutableList<MsgEntity>? {
        return LitePal.where("msg_id = ?", msg_id).order("create_time desc").find(MsgEntity::class.java)
    }

    @JvmStatic
    fun findAllMsg(): MutableList<MsgEntity>? {
        return LitePal.order("create_time desc").find(MsgEntity::class.java)
    }

    @JvmStatic
    fun hasUnreadMsg(): Boolean {
        // A message counts as unread while its open column is 0, the value that markMsgRead
        // replaces with 1.
        val items = LitePal.where("open = ?", "0").order("create_time desc").find(MsgEntity::class.java)
        return !(items == null || items.isEmpty())
    }

    //清除 userId 为 0 的课程进度
    @JvmStatic
    fun clearGuestCourserProgress() {
        LitePal.deleteAll(EntityCourserProgress::class.java, "userId = ?", "0")
    }

    //查询课程进度
    fun findCourserProgress(studyId: String?, userId: String?): EntityCourserProgress? {
        // Returns the first row for this studyId and userId pair, or null when none exists; the
        // same pair is the key saveCourserProgress upserts on.
        return LitePal.where("studyId = ? and userId = ?", studyId, userId).findFirst(EntityCourserProgress::class.java)
    }

    //查找用户播放进度
    fun findNowPlayLevel(itemId: String?, userId: String?): Int {
        // Sorted descending so list[0] holds the highest nowPlayLevel; e.g. rows at levels 3 and 7
        // for the same itemId and userId give 7, and no rows give 0.
        val list: MutableList<EntityCourserProgress>? =
            LitePal.where("itemId = ? and userId = ?", itemId, userId).order("nowPlayLevel desc").find(EntityCourserProgress::class.java)
        if (list != null && list.size > 0) {
            return list[0].nowPlayLevel
        }
        return 0
    }

    //查询用户课程进度
    @JvmStatic
    fun findCourserProgressByUser(userId: String?): MutableList<EntityCourserProgress>? {
        // Newest create_time first; because saveCourserProgress rewrites create_time on every
        // save, the most recently saved progress comes first.
        return LitePal.where("userId = ?", userId).order("create_time desc ").find(EntityCourserProgress::class.java)
    }

    //保存课程进度
    fun saveCourserProgress(data: EntityCourserProgress): Boolean {
        // The lookup matches on studyId and userId. When a row with this pair exists, it is
        // overwritten in place. Otherwise a new row is created.
        var courserProgress: EntityCourserProgress? = LitePal.where("studyId = ? and userId = ?", data.studyId, data.userId).findFirst(EntityCourserProgress::class.java)
        if (courserProgress == null) {
            courserProgress = EntityCourserProgress()
        }
        courserProgress.apply {
            itemId = data.itemId
            userId = data.userId
            studyName = data.studyName
            nowPlayLevel = data.nowPlayLevel
            studyId = data.studyId
            recodeIdList = data.recodeIdList
            isLearnTest = data.isLearnTest
            courserSize = data.courserSize
            setHasBadge(data.hasBadge())
            // create_time is reset on each save, so it records the last write rather than the
            // first and decides the order in findCourserProgressByUser.
            create_time = "" + System.currentTimeMillis()
            isShow = data.isShow
        }
        // Returns LitePal's save result, true when the row was written.
        return courserProgress!!.save()
    }

    @JvmStatic
    fun findFavAlbums(type: Int): MutableList<FavAlbumEntity>? {
        // Filters by album type; id ascending keeps the order in which albums were first
        // favourited, since saveFavAlbum never gives an existing album a new id.
        return LitePal.where("type = ?", type.toString()).order("id asc").find(FavAlbumEntity::class.java)
    }

    @JvmStatic
    fun hasFavAlbum(id: Int): Boolean {
        // Matches on album_id, the DataCatEntity id, not on the table's own id column.
        val items = LitePal.where("album_id = ?", id.toString()).order("id asc").find(FavAlbumEntity::class.java)
        return !(items == null || items.isEmpty())
    }

    @JvmStatic
    fun deleteFavAlbum(id: Int) {
        // Removes the album header only; its item rows are removed separately through
        // deleteFavAlbumInfos.
        LitePal.deleteAll(FavAlbumEntity::class.java, "album_id = ?", id.toString())
    }

    @JvmStatic
    fun saveFavAlbum(entity: DataCatEntity) {
        // album_id is the dedupe key, so saving the same album twice still leaves one row.
        val items = LitePal.where("album_id = ?", entity.id.toString()).order("id asc").find(FavAlbumEntity::class.java)
        var item: FavAlbumEntity
        if (items == null || items.isEmpty()) {
            item = FavAlbumEntity()
            item.album_id = entity.id
            item.code_number = entity.code_number
            item.data_size = entity.data_size
            item.data_size1 = entity.data_size1
            item.data_size2 = entity.data_size2
            item.group_id = entity.group_id
            item.group_image = entity.group_image
            item.group_image1 = entity.group_image1
            item.group_image2 = entity.group_image2
            item.is_hot = entity.is_hot
            item.item_type = entity.item_type
            item.title = entity.title
            item.type = entity.type
            item.vip_type = entity.vip_type
            item.create_time = "" + DateUtils.currentTime()
            item.update_time = "" + DateUtils.currentTime()
            val flag = item.save()
            Logger.logError("====flag==" + flag)
        } else {
            // For an existing favourite only update_time is refreshed; title, images and sizes
            // keep the values from the first save.
            item = items[0]
            item.update_time = "" + DateUtils.currentTime()
            item.save()
        }
    }

    @JvmStatic
    fun findFavAlbumInfos(album_id: Int): MutableList<FavAlbumInfoEntity>? {
        // Items return in insertion order, which is the order of the list last passed to
        // saveFavAlbumInfos.
        return LitePal.where("album_id = ?", album_id.toString()).order("id asc").find(FavAlbumInfoEntity::class.java)
    }

    @JvmStatic
    fun deleteFavAlbumInfos(album_id: Int) {
        LitePal.deleteAll(FavAlbumInfoEntity::class.java, "album_id = ?", album_id.toString())
    }

    @JvmStatic
    fun deleteFavAlbumInfo(album_info_id: Int) {
        // Filters on the item id alone, so matching rows under every album_id are removed.
        LitePal.deleteAll(FavAlbumInfoEntity::class.java, "album_info_id = ?", album_info_id.toString())
    }

    @JvmStatic
    fun saveFavAlbumInfos(album_id: Int, data: List<AlbumInfoEntity>?) {
        // A null or empty list leaves the stored items as they are instead of clearing them.
        if (data != null && !data.isEmpty()) {
            // Replace-all: the album's old items are deleted before the new ones are built, so the
            // stored set equals the last non-empty list given.
            deleteFavAlbumInfos(album_id)
            val items = ArrayList<FavAlbumInfoEntity>()
            for (entity in data!!) {
                val item = FavAlbumInfoEntity()
                item.album_id = album_id
                item.album_info_id = entity.id

                item.code_number = entity.code_number
                item.data_size = entity.data_size
                item.is_hot = entity.is_hot
                item.image_size = entity.image_size
                item.image_url = entity.image_url
                item.intro = entity.intro
                item.intro_text = entity.intro_text
                item.intro_url = entity.intro_url
                item.is_free = entity.is_free
                item.lrc_url = entity.lrc_url
                item.pager_number = entity.pager_number
                item.title = entity.title
                item.title2 = entity.title2
                item.vip_type = entity.vip_type
                item.create_time = "" + DateUtils.currentTime()
                item.update_time = "" + DateUtils.currentTime()
                items.add(item)
            }
            // One batch save in list order, which fixes the id-ascending order findFavAlbumInfos
            // returns.
            LitePal.saveAll(items)
        }
    }

    @JvmStatic
    fun findHistoryAlbums(type: Int): MutableList<HistoryAlbumEntity>? {
        // id descending puts the most recently inserted album first, but re-saving an existing
        // album through saveHistoryAlbum keeps its old id and therefore its position.
        return LitePal.where("type = ?", type.toString()).order("id desc").find(HistoryAlbumEntity::class.java)
    }

    @JvmStatic
    fun findHistoryAlbumInfos(album_id: Int): MutableList<HistoryAlbumInfoEntity>? {
        // Newest id first; since saveHistoryAlbumInfo deletes and re-inserts, the last saved item
        // always holds the highest id.
        return LitePal.where("album_id = ?", album_id.toString()).order("id desc").find(HistoryAlbumInfoEntity::class.java)
    }

    @JvmStatic
    fun deleteHistoryAlbum(id: Int) {
        LitePal.deleteAll(HistoryAlbumEntity::class.java, "album_id = ?", id.toString())
    }

    @JvmStatic
    fun deleteHistoryAlbumInfos(album_id: Int) {
        LitePal.deleteAll(HistoryAlbumInfoEntity::class.java, "album_id = ?", album_id.toString())
    }

    @JvmStatic
    fun deleteHistoryAlbumInfo(album_info_id: Int) {
        LitePal.deleteAll(HistoryAlbumInfoEntity::class.java, "album_info_id = ?", album_info_id.toString())
    }

    @JvmStatic
    fun saveHistoryAlbum(entity: DataCatEntity) {
        val items = LitePal.where("album_id = ?", entity.id.toString()).order("id desc").find(HistoryAlbumEntity::class.java)
        var item: HistoryAlbumEntity
        // Same upsert on album_id as saveFavAlbum: a new album gets every field copied, an
        // existing one only a fresh update_time, and the save result is logged.
        if (items == null || items.isEmpty()) {
            item = HistoryAlbumEntity()
            item.album_id = entity.id
            item.code_number = entity.code_number
            item.data_size = entity.data_size
            item.data_size1 = entity.data_size1
            item.data_size2 = entity.data_size2
            item.group_id = entity.group_id
            item.group_image = entity.group_image
            item.group_image1 = entity.group_image1
            item.group_image2 = entity.group_image2
            item.is_hot = entity.is_hot
            item.item_type = entity.item_type
            item.title = entity.title
            item.type = entity.type
            item.vip_type = entity.vip_type
            item.create_time = "" + DateUtils.currentTime()
            item.update_time = "" + DateUtils.currentTime()
            val flag = item.save()
            Logger.logError("====flag11==" + flag)
        } else {
            item = items[0]
            item.update_time = "" + DateUtils.currentTime()
            val flag = item.save()
            Logger.logError("====flag00==" + flag)
        }
    }

    @JvmStatic
    fun saveHistoryAlbumInfo(album_id: Int, entity: AlbumInfoEntity?) {
        if (entity != null) {
            // Deleting before inserting moves the item to a new, higher id; e.g. items saved in
            // order 5, 8, 5 leave two rows that findHistoryAlbumInfos lists as 5 then 8. The
            // delete ignores album_id, so the same item id stored under another album is removed
            // there too.
            deleteHistoryAlbumInfo(entity!!.id)
            val item = HistoryAlbumInfoEntity()
            item.album_id = album_id
            item.album_info_id = entity.id
            item.code_number = entity.code_number
            item.data_size = entity.data_size
            item.is_hot = entity.is_hot
            item.image_size = entity.image_size
            item.image_url = entity.image_url
            item.intro = entity.intro
            item.intro_text = entity.intro_text
            item.intro_url = entity.intro_url
            item.is_free = entity.is_free
            item.lrc_url = entity.lrc_url
            item.pager_number = entity.pager_number
            item.title = entity.title
            item.title2 = entity.title2
            item.vip_type = entity.vip_type
            item.create_time = "" + DateUtils.currentTime()
            item.update_time = "" + DateUtils.currentTime()
            item.save()
        }
    }

    @JvmStatic
    fun findDownloadAlbums(type: Int): MutableList<DownloadAlbumEntity>? {
        // id ascending lists albums in the order they were first saved as downloads.
        return LitePal.where("type = ?", type.toString()).order("id asc").find(DownloadAlbumEntity::class.java)
    }

    @JvmStatic
    fun deleteDownloadAlbum(id: Int) {
        // Removes the header only; items go through deleteDownloadAlbumInfos or
        // deleteDownloadAlbumInfo.
        LitePal.deleteAll(DownloadAlbumEntity::class.java, "album_id = ?", id.toString())
    }

    @JvmStatic
    fun deleteDownloadAlbumInfo(album_info_id: Int) {
        LitePal.deleteAll(DownloadAlbumInfoEntity::class.java, "album_info_id = ?", album_info_id.toString())
    }

    @JvmStatic
    fun deleteDownloadAlbumInfos(album_id: Int) {
        LitePal.deleteAll(DownloadAlbumInfoEntity::class.java, "album_id = ?", album_id.toString())
    }

    fun findDownloadAlbumInfos(album_id: Int): MutableList<DownloadAlbumInfoEntity>? {
        return LitePal.where("album_id = ?", album_id.toString()).order("id asc").find(DownloadAlbumInfoEntity::class.java)
    }

    @JvmStatic
    fun findDownloadAlbumInfo(album_info_id: Int): DownloadAlbumInfoEntity? {
        // Returns the oldest row for this item id across all albums, or null when there is none.
        val items = LitePal.where("album_info_id = ?", album_info_id.toString()).order("id asc").find(DownloadAlbumInfoEntity::class.java)
        if (items != null && items.size > 0) {
            return items[0]
        }
        return null
    }

    @JvmStatic
    fun saveDownloadAlbum(entity: DataCatEntity) {
        val items = LitePal.where("album_id = ?", entity.id.toString()).order("id asc").find(DownloadAlbumEntity::class.java)
        var item: DownloadAlbumEntity
        // Same album_id upsert as the other album headers: new albums get every field, existing
        // ones only a fresh update_time.
        if (items == null || items.size <= 0) {
            item = DownloadAlbumEntity()
            item.album_id = entity.id
            item.code_number = entity.code_number
            item.data_size = entity.data_size
            item.data_size1 = entity.data_size1
            item.data_size2 = entity.data_size2
            item.group_id = entity.group_id
            item.group_image = entity.group_image
            item.group_image1 = entity.group_image1
            item.group_image2 = entity.group_image2
            item.is_hot = entity.is_hot
            item.item_type = entity.item_type
            item.title = entity.title
            item.type = entity.type
            item.vip_type = entity.vip_type
            item.create_time = "" + DateUtils.currentTime()
            item.update_time = "" + DateUtils.currentTime()
            val flag = item.save()
            Logger.logError("====flag=111=" + flag)
        } else {
            item = items[0]
            item.update_time = "" + DateUtils.currentTime()
            val flag = item.save()
            Logger.logError("====flag=000=" + flag)
        }
    }

    @JvmStatic
    fun saveDownloadAlbumInfo(album_id: Int, entity: AlbumInfoEntity?) {
        // Insert-if-absent: unlike the history and study variants, an item already stored keeps
        // its original row, id and album_id, and the new entity is ignored. The check uses
        // album_info_id alone, so the same item under another album_id is skipped as well.
        if (entity != null && !hasDownloadAlbumInfo(entity!!.id)) {
            val item = DownloadAlbumInfoEntity()
            item.album_id = album_id
            item.album_info_id = entity.id
            item.code_number = entity.code_number
            item.data_size = entity.data_size
            item.is_hot = entity.is_hot
            item.image_size = entity.image_size
            item.image_url = entity.image_url
            item.intro = entity.intro
            item.intro_text = entity.intro_text
            item.intro_url = entity.intro_url
            item.is_free = entity.is_free
            item.lrc_url = entity.lrc_url
            item.pager_number = entity.pager_number
            item.title = entity.title
            item.title2 = entity.title2
            item.vip_type = entity.vip_type
            item.create_time = "" + DateUtils.currentTime()
            item.update_time = "" + DateUtils.currentTime()
            item.save()
        }
    }

    @JvmStatic
    fun hasDownloadAlbumInfo(album_info_id: Int): Boolean {
        // Searches every album, not one album_id.
        val items = LitePal.where("album_info_id = ?", album_info_id.toString()).order("id asc").find(DownloadAlbumInfoEntity::class.java)
        return !(items == null || items.isEmpty())
    }


    @JvmStatic
    fun replaceHomeBqPics(data: MutableList<HomeBqPicEntity>?) {
        // Whole-table replace that runs only for non-empty input; a null or empty list keeps the
        // previous rows.
        if (data != null && !data.isEmpty()) {
            LitePal.deleteAll(HomeBqPicEntity::class.java)
            LitePal.saveAll(data)
        }
    }

    fun findHomeBqPics(): MutableList<HomeBqPicEntity>? {
        // No ordering is requested, so rows come back in whatever order LitePal returns them.
        return LitePal.findAll(HomeBqPicEntity::class.java)
    }

    @JvmStatic
    fun replaceData(data: List<DataEntity>?) {
        if (data != null && !data.isEmpty()) {
            // Same non-empty whole-table replace as replaceHomeBqPics.
            LitePal.deleteAll(DataEntity::class.java)
            LitePal.saveAll(data)
        }
    }

    @JvmStatic
    fun findData(): MutableList<HomeData>? {
        // Raw DataEntity rows go to MainDataFactory.buildHomeLayout; an empty table returns null
        // without calling it.
        var data: MutableList<DataEntity>? = LitePal.findAll(DataEntity::class.java)
        if (data != null && data.size > 0) {
            return MainDataFactory.buildHomeLayout(data)
        }
        return null
    }

    @JvmStatic
    fun replaceStudyCats(data: List<StudyCat>?) {
        if (data != null && !data!!.isEmpty()) {
            for (cat in data!!) {
                val catid = cat.xt_id
                // Old child rows of each incoming category are removed by its xt_id before the new
                // children are saved.
                LitePal.deleteAll(StudyCatInfo::class.java, "xt_id = ?", "" + catid)
                // Runs for every category, so all old StudyCat rows of each type in the input are
                // cleared. The new categories are saved only after the loop, so these deletes
                // cannot remove them; e.g. input with types 1 and 2 clears old rows of both types
                // and leaves type 3 alone.
                LitePal.deleteAll(StudyCat::class.java, "type = ?", "" + cat.type)
                val items = cat.xt_video
                if (items != null && !items.isEmpty()) {
                    // Children are saved as given; findStudyCats links them back only through
                    // their xt_id column, so each one must already carry its category's xt_id.
                    LitePal.saveAll(items)
                }
            }
            // Categories are saved last, after every type delete in the loop has run.
            LitePal.saveAll(data)
        }
    }

    @JvmStatic
    fun findDataCats(type: Int): MutableList<DataCat>? {
        val cats = LitePal.where("type = ?", type.toString()).order("id asc").find(DataCat::class.java)
        if (cats != null && cats.size > 0) {
            for (cat in cats) {
                val cat_id = cat.catid
                // One extra query per category fills appzjs with DataCatInfo rows whose cat_id
                // equals catid; with no categories, the empty or null result is returned
                // unchanged.
                val infos = LitePal.where("cat_id = ?", cat_id.toString()).order("id asc").find(DataCatInfo::class.java)
                cat.appzjs = infos
            }
        }
        return cats
    }

    @JvmStatic
    fun findAudioWords(album_id: Int, lrc: String?): MutableList<AudioWordEntity>? {
        // Exact match on both album_id and the lrc text.
        return LitePal.where("album_id = ? and lrc = ?", album_id.toString(), lrc).order("id asc").find(AudioWordEntity::class.java)
    }

    fun hasAudioWord(album_id: Int, lrc: String?): Boolean {
        val items = LitePal.where("album_id = ? and lrc = ?", album_id.toString(), lrc).order("id asc").find(AudioWordEntity::class.java)
        return !(items == null || items.isEmpty())
    }

    @JvmStatic
    fun saveAudioWord(album_id: Int, lrc: String?, word: String?) {
        // Always inserts, so calling it twice for the same album_id, lrc and word stores two rows,
        // and findAudioWords returns both; hasAudioWord checks for an existing pair first.
        val item = AudioWordEntity()
        item.album_id = album_id
        item.lrc = lrc
        item.word = word
        item.save()
    }

    @JvmStatic
    fun replaceDataCats(data: List<DataCat>?) {
        if (data != null && !data.isEmpty()) {
            for (cat in data) {
                val catid = cat.catid
                LitePal.deleteAll(DataCatInfo::class.java, "cat_id = ?", "" + catid)
                // Same order as replaceStudyCats: old DataCatInfo rows go by cat_id and old
                // DataCat rows by type, and the categories are saved only after the loop so these
                // deletes do not hit them.
                LitePal.deleteAll(DataCat::class.java, "type = ?", "" + cat.type)
                val items = cat.appzjs
                if (items != null && !items.isEmpty()) {
                    // findDataCats relinks these rows only through cat_id, so each must already
                    // carry its category's catid.
                    LitePal.saveAll(items)
                }
            }
            LitePal.saveAll(data)
        }
    }

    @JvmStatic
    fun findStudyCats(type: Int): MutableList<StudyCat>? {
        val cats = LitePal.where("type = ?", type.toString()).order("id asc").find(StudyCat::class.java)
        if (cats != null && cats.size > 0) {
            for (cat in cats) {
                val xt_id = cat.xt_id
                // Same per-category query as findDataCats, filling xt_video with StudyCatInfo rows
                // that match xt_id.
                val infos = LitePal.where("xt_id = ?", xt_id.toString()).order("id asc").find(StudyCatInfo::class.java)
                cat.xt_video = infos
            }
        }
        return cats
    }

    @JvmStatic
    fun findStudyCatsByXtId(xt_id: Int): MutableList<StudyCat> {
        // Returns category rows only; unlike findStudyCats, their xt_video lists are not filled
        // here.
        val cats = LitePal.where("xt_id = ?", xt_id.toString()).order("id asc").find(StudyCat::class.java)
        return cats
    }

    @JvmStatic
    fun findStudyCatInfos(xt_id: Int): MutableList<StudyCatInfo> {
        // Items of one category in insertion order.
        return LitePal.where("xt_id = ?", xt_id.toString()).order("id asc").find(StudyCatInfo::class.java)
    }

    @JvmStatic
    fun findStudyAlbums(): MutableList<StudyAlbumEntity>? {
        // Oldest update_time first, so an album re-saved through saveStudyAlbum moves toward the
        // end of this list.
        return LitePal.order("update_time asc").find(StudyAlbumEntity::class.java)
    }

    @JvmStatic
    fun findStudyAlbumInfos(album_id: Int): MutableList<StudyAlbumInfoEntity>? {
        return LitePal.where("album_id = ?", album_id.toString()).order("id asc").find(StudyAlbumInfoEntity::class.java)
    }

    fun findAllStudyAlbumInfos(): MutableList<StudyAlbumInfoEntity>? {
        return LitePal.order("id asc").find(StudyAlbumInfoEntity::class.java)
    }

    @JvmStatic
    fun saveStudyAlbum(entity: DataCatEntity) {
        val items = LitePal.where("album_id = ?", entity.id.toString()).order("id desc").find(StudyAlbumEntity::class.java)
        var item: StudyAlbumEntity
        // Same album_id upsert as saveHistoryAlbum; refreshing update_time on an existing album
        // changes its place in findStudyAlbums.
        if (items == null || items.size <= 0) {
            item = StudyAlbumEntity()
            item.album_id = entity.id
            item.code_number = entity.code_number
            item.data_size = entity.data_size
            item.data_size1 = entity.data_size1
            item.data_size2 = entity.data_size2
            item.group_id = entity.group_id
            item.group_image = entity.group_image
            item.group_image1 = entity.group_image1
            item.group_image2 = entity.group_image2
            item.is_hot = entity.is_hot
            item.item_type = entity.item_type
            item.title = entity.title
            item.type = entity.type
            item.vip_type = entity.vip_type
            item.create_time = "" + DateUtils.currentTime()
            item.update_time = "" + DateUtils.currentTime()
            val flag = item.save()
            Logger.logError("====flag11==" + flag)
        } else {
            item = items[0]
            item.update_time = "" + DateUtils.currentTime()
            val flag = item.save()
            Logger.logError("====flag00==" + flag)

        }
    }

    fun deleteStudyAlbumInfo(album_info_id: Int) {
        LitePal.deleteAll(StudyAlbumInfoEntity::class.java, "album_info_id = ?", album_info_id.toString())
    }

    @JvmStatic
    fun saveStudyAlbumInfo(album_id: Int, entity: AlbumInfoEntity?) {
        if (entity != null) {
            // Same delete-then-insert as saveHistoryAlbumInfo: the item gets a new id, and the
            // delete ignores album_id.
            deleteStudyAlbumInfo(entity!!.id)
            val item = StudyAlbumInfoEntity()
            item.album_id = album_id
            item.album_info_id = entity.id
            item.code_number = entity.code_number
            item.data_size = entity.data_size
            item.is_hot = entity.is_hot
            item.image_size = entity.image_size
            item.image_url = entity.image_url
            item.intro = entity.intro
            item.intro_text = entity.intro_text
            item.intro_url = entity.intro_url
            item.is_free = entity.is_free
            item.lrc_url = entity.lrc_url
            item.pager_number = entity.pager_number
            item.title = entity.title
            item.title2 = entity.title2
            item.vip_type = entity.vip_type
            item.create_time = "" + DateUtils.currentTime()
            item.update_time = "" + DateUtils.currentTime()
            item.save()
        }
    }

    @JvmStatic
    fun replaceStudyRecords(data: MutableList<StudyRecordEntity>?) {
        // Whole-table replace that runs only for non-empty input, as in replaceData.
        if (data != null && !data.isEmpty()) {
            LitePal.deleteAll(StudyRecordEntity::class.java)
            LitePal.saveAll(data)
        }
    }

    @JvmStatic
    fun hasStudyRecord(user_id: String?, xt_id: Int, video_id: Int): Boolean {
        // The Int ids are turned into strings for the query arguments; true when any record
        // matches all three values.
        val items = LitePal.where("user_id = ? and xt_id = ? and video_id = ?", user_id, "" + xt_id, "" + video_id).order("id desc").find(StudyRecordEntity::class.java)
        return !(items == null || items.isEmpty())
    }
}
