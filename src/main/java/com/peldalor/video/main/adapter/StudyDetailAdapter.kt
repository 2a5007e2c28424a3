/*
 * Binds each study row of a RecyclerView as a tinted card whose container holds one child card per
 * course and, optionally, a test card. Lock overlays, checkmarks and button behaviour depend on
 * the play level and progress that LocalDatabase returns for this item and the current user at
 * bind time. Tapping a course's go button calls showStudyFunc and saves a progress record. Tapping
 * the test button calls showTestFunc only when that progress allows it. Audio is played by sending
 * intents to AudioService, and a local broadcast receiver restarts the service while the adapter
 * is attached to a RecyclerView.
 */
package com.peldalor.video.main.adapter

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.support.v4.app.FragmentManager
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.zenrarel.module.common.device.SoundManager
import com.zenrarel.module.common.glide.GlideApp
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.dao.LocalDatabase
import com.peldalor.video.main.dialog.StudyNeedLearnDialog
import com.peldalor.video.main.dialog.StudyTipDialog
import com.peldalor.video.main.entity.EntityDetailItem
import com.peldalor.video.main.entity.StudyDetailCourser
import com.peldalor.video.main.entity.StudyTest
import com.peldalor.video.main.entity.StudyTestCourser
import com.peldalor.video.main.entity.db_entity.AlbumInfoEntity
import com.peldalor.video.main.entity.db_entity.EntityCourserProgress
import com.peldalor.video.main.service.AudioService
import com.peldalor.video.main.utils.EventLogger

/**
 * studyItemId is the key used to read the play level. showStudyFunc and showTestFunc hand
 * navigation back to the caller. fragmentManager is used only to show the tip dialogs.
 */
class StudyDetailAdapter(
    private val studyItemId: Int,
    val fragmentManager: FragmentManager,
    val context: Context,
    entityDetail: ArrayList<EntityDetailItem>,
    layoutId: Int,
    val showStudyFunc: (dataList: EntityDetailItem,
                        position: Int,
                        studyID: String,
                        courserId: Int,
                        badgeId: String) -> Unit,
    val showTestFunc: (dataList: ArrayList<StudyTest>, studyID: String, position: Int, badgeId: String?) -> Unit)
    : BaseRecyclerAdapter<EntityDetailItem>(context, entityDetail, layoutId) {

    // Time of the last handled "go study" click, shared by all cards to debounce clicks
    private var recodeTime = 0L

    /**
     * The three palettes are all indexed by position % 3, so they must each keep exactly three
     * entries; for example, position 4 uses index 1, the green variants.
     */
    private val cardBackColor = arrayOf(Color.parseColor("#FED1D6"), Color.parseColor("#CDFCDD"), Color.parseColor("#FFEEE3"))
    private val goStudyBack = arrayOf(R.drawable.go_study_red, R.drawable.go_study_gree, R.drawable.go_study_yellow)
    private val goStudyTestBack = arrayOf(R.drawable.go_study_test_red, R.drawable.go_study_test_green, R.drawable.go_study_test_yellow)

    private val playReceiver = PlayReceiver()
    /**
     * This action string must match the one checked in PlayReceiver.onReceive, or completions are
     * ignored.
     */
    private val intentFilter = IntentFilter("com.lzw.action.NET_MUSIC_COMPLETION")

    /**
     * Registration is paired with the unregister in onDetachedFromRecyclerView, so the receiver
     * only listens while a RecyclerView holds this adapter.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val mLocalBroadcastManager = LocalBroadcastManager.getInstance(context)  //实例化本地广播对象
        mLocalBroadcastManager.registerReceiver(playReceiver, intentFilter)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(playReceiver)
    }

    /**
     * When a completion broadcast arrives, the received intent itself is redirected to
     * AudioService with an empty audioList and MSG 10000. Any other extras it carried go along
     * unchanged.
     */
    inner class PlayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                "com.lzw.action.NET_MUSIC_COMPLETION" -> {
                    context?.startService(intent.apply {
                        setClass(context, AudioService::class.java)
                        putExtra("audioList", ArrayList<AlbumInfoEntity>())
                        putExtra("MSG", 10000)
                    })
                }
            }
        }
    }

    override fun convert(viewHolder: ViewHolder, position: Int, item: EntityDetailItem) {
        super.convert(viewHolder, position, item)

        val container = viewHolder.getView<LinearLayout>(R.id.itemContainer)

        // Tapping the row title plays this row's audio: AudioService gets a one-element list, the
        // same URL under "url", and starts at position 0 with progress 0.
        viewHolder.setOnClickListener(R.id.studyName, View.OnClickListener {

            val (intent, list) = Pair(Intent(), ArrayList<AlbumInfoEntity>())
            val music = AlbumInfoEntity()
            music.intro_url = "https://assets.example/uump3/${item.audio}"
            list.add(music)
            intent.run {
                setClass(context, AudioService::class.java)
                putExtra("audioList", list)
                putExtra("url", "https://assets.example/uump3/${item.audio}")
                putExtra("MSG", 10000)
                putExtra("position", 0)
                putExtra("progress", 0)
                context.startService(intent)
            }
        })

        viewHolder.setText(R.id.studyName, item.name)

        // An id of -1 marks a placeholder row, which gets a fixed title and a fixed pale colour
        // instead of the palette colour.
        if (item.id == -1) {
            viewHolder.setText(R.id.studyName, "新课程")
            viewHolder.getView<ImageView>(R.id.backgroundCardColor)
                    .setBackgroundColor(Color.parseColor("#FFF6CF"))

        } else {
            viewHolder.getView<ImageView>(R.id.backgroundCardColor)
                    .setBackgroundColor(cardBackColor[position % 3])
        }

        // The container is emptied on every bind, so the tag lookups below only match cards added
        // earlier in this same pass. Two entries sharing a cover therefore end up bound to one
        // card.
        container.removeAllViews()

        //添加课程
        for (element in item.courserList) {

            // This is an unchecked cast: any element that is not a StudyDetailCourser throws here.
            val eachDetail = element as StudyDetailCourser

            var testView = container.findViewWithTag<CardView>(eachDetail.cover) as CardView?
            if (testView == null) {
                testView = LayoutInflater.from(context)
                    .inflate(R.layout.item_study_detail_view, container, false) as CardView

                testView.tag = eachDetail.cover
                container?.addView(testView)
            }
            showDetail(position, testView, eachDetail, item)
        }

        //添加课程测试
        item.testCourser?.let {
            var testCourser = container.findViewWithTag<CardView>(it.cover) as CardView?
            if (testCourser == null) {
                testCourser = LayoutInflater.from(context)
                    .inflate(R.layout.item_study_detail_view, container, false) as CardView

                testCourser.tag = it.cover
                container?.addView(testCourser)
            }
            showTestDetail(item, position, testCourser, it)
        }
    }

    /**
     * Renders one course card and wires its go button. The user id falls back to "0" when no user
     * is stored, so progress is still read and written under that id.
     */
    private fun showDetail(position: Int, cardView: CardView, studyDetailCourser: StudyDetailCourser, studyDetailItem: EntityDetailItem) {

        val user = LocalDatabase.findUser()

        val userId = user?.user_id ?: "0"

        val nowPlayLevel = LocalDatabase.findNowPlayLevel(studyItemId.toString(),userId)
        with(cardView) {
            findViewById<CheckBox>(R.id.detailName).text = studyDetailCourser.name
            // A row is locked when its position is beyond nowPlayLevel, but the last row is never
            // locked. Example: with nowPlayLevel 2 and itemCount 6, rows 3 and 4 show the overlay,
            // while rows 0–2 and row 5 do not. The overlay's click plays a tip sound and opens
            // StudyTipDialog.
            findViewById<FrameLayout>(R.id.isLock).visibility = if (position >= nowPlayLevel + 1 && position != itemCount - 1) {
                findViewById<FrameLayout>(R.id.isLock).setOnClickListener {
                    SoundManager.instance.pauseEffect()
                    SoundManager.instance.playEffect(R.raw.tip_first_learn_befor)
                    EventLogger.schoolDetailsClick()
                    val mDialog = StudyTipDialog.create()
                    mDialog.setConfirmListener {

                    }
                    mDialog.setSize(325, 208)
                            .showDialog(fragmentManager)
                }
                View.VISIBLE
            } else View.GONE
            GlideApp.with(findViewById<ImageView>(R.id.detailCover))
                    .load("https://assets.example/appimg/${studyDetailCourser.cover}")
                    .withPlaceholderRes(R.drawable.test_back)
                    .into(findViewById<ImageView>(R.id.detailCover))
            // The placeholder row (id -1) uses the tip image; every other row uses the palette
            // button.
            if (studyDetailItem.id == -1) findViewById<ImageView>(R.id.goStudy).setImageResource(R.drawable.test_tip)
            else findViewById<ImageView>(R.id.goStudy).setImageResource(goStudyBack[position % 3])

            // The last row's go button gets a listener that does nothing, so tapping it has no
            // effect.
            if (position == itemCount - 1) {
                findViewById<ImageView>(R.id.goStudy).setOnClickListener {

                }
            } else {
                findViewById<ImageView>(R.id.goStudy).setOnClickListener {
                    // This is a debounce shared across all cards. recodeTime is updated on every
                    // tap, even ignored ones, so steady tapping stays blocked. Example: taps at t,
                    // t+500 and t+1000 ms: only the first passes, because each later gap to the
                    // previous tap is 500 ms or less.
                    if (System.currentTimeMillis() - recodeTime > 600) {
                        SoundManager.instance.pauseEffect()
                        // A missing test badge is passed as an empty string rather than null.
                        showStudyFunc(studyDetailItem, position, studyDetailItem.id.toString(), studyDetailCourser.id, studyDetailItem.testCourser?.badgeId ?: "")

                        //记录播放的视频，生成课程进度数据
                        var study = LocalDatabase.findCourserProgress(studyDetailItem.id.toString(),userId)

                        if (study != null) {
                            if (study.recodeIdList == null) study.recodeIdList = ArrayList<Int>()
                            if (!study.recodeIdList!!.contains(studyDetailCourser.id)) study.recodeIdList!!.add(studyDetailCourser.id)
                            study.userId = userId
                            study.courserSize = studyDetailItem.courserList.size
                            study.studyName = studyDetailCourser.name
                            study.studyId = studyDetailItem.id.toString()
                            // nowPlayLevel was read when the card was bound, not at click time, so
                            // a level change since the last bind is not reflected here.
                            study.nowPlayLevel = nowPlayLevel
                            study.itemId = studyItemId
                            study.create_time = System.currentTimeMillis().toString()
                        } else {
                            // A new record starts with hasBadge "no" and a list holding only this
                            // course id.
                            study = EntityCourserProgress().apply {
                                val idList = ArrayList<Int>().apply { add(studyDetailCourser.id) }
                                this.userId = userId
                                this.hasBadge = "no"
                                recodeIdList = idList
                                courserSize = studyDetailItem.courserList.size
                                studyName = studyDetailCourser.name
                                studyId = studyDetailItem.id.toString()
                                this.nowPlayLevel = nowPlayLevel
                                this.itemId = studyItemId
                                create_time = System.currentTimeMillis().toString()
                            }
                        }
                        // The record is saved whether it was updated or newly created.
                        LocalDatabase.saveCourserProgress(study)
                    }
                    recodeTime = System.currentTimeMillis()
                }
            }
        }
    }

    /**
     * Renders the test card. The play level and the course progress are both read once, at bind
     * time, and the click handler below reuses these values.
     */
    private fun showTestDetail(item: EntityDetailItem, position: Int, cardView: CardView, studyTest: StudyTestCourser) {
        val user = LocalDatabase.findUser()
        val userId = user?.user_id ?: "0"
        val nowRealLevel = LocalDatabase.findNowPlayLevel(studyItemId.toString(),userId)
        val courser = LocalDatabase.findCourserProgress(item.id.toString(),userId)

        with(cardView) {
            GlideApp.with(findViewById<ImageView>(R.id.detailCover))
                    .load("https://assets.example/appimg/${studyTest.cover}")
                    .withPlaceholderRes(R.drawable.test_back)
                    .into(findViewById<ImageView>(R.id.detailCover))

            // Uses the same lock rule as course cards, comparing position with nowRealLevel.
            findViewById<FrameLayout>(R.id.isLock).visibility = if (position >= nowRealLevel + 1 && position != itemCount - 1) {
                findViewById<FrameLayout>(R.id.isLock).setOnClickListener {
                    SoundManager.instance.pauseEffect()
                    SoundManager.instance.playEffect(R.raw.tip_first_learn_befor)
                    EventLogger.schoolDetailsClick()
                    StudyTipDialog.create().setSize(325, 208)
                            .showDialog(fragmentManager)
                }
                View.VISIBLE
            } else View.GONE

            if (position == itemCount) findViewById<FrameLayout>(R.id.isLock).visibility = View.VISIBLE

            // The test is shown as passed for rows before the current level. Example: with
            // nowRealLevel 3, rows 0–2 are checked.
            findViewById<CheckBox>(R.id.detailName).isChecked =
                    position < nowRealLevel

            // A checked test whose progress record has isLearnTest set plays a 1-second bounce
            // that stretches the checkbox horizontally to twice its width and back. This runs
            // again on every bind that meets the condition.
            if (courser != null && findViewById<CheckBox>(R.id.detailName).isChecked && courser.isLearnTest) {
                ValueAnimator.ofFloat(1F, 2F, 1F).apply {
                    duration = 1000L
                    addUpdateListener { animation ->
                        findViewById<CheckBox>(R.id.detailName).scaleX = animation.animatedValue as Float
                    }
                    interpolator = BounceInterpolator()
                    start()
                }
            }
            findViewById<CheckBox>(R.id.detailName).setButtonDrawable(R.drawable.study_test_select)

            // A test id of -12 selects the tip image instead of the palette test button.
            if (studyTest.id == -12) findViewById<ImageView>(R.id.goStudy).setImageResource(R.drawable.test_tip)
            else findViewById<ImageView>(R.id.goStudy).setImageResource(goStudyTestBack[position % 3])

            if (position == itemCount - 1) {
                findViewById<ImageView>(R.id.goStudy).setOnClickListener {

                }
            } else {
                findViewById<ImageView>(R.id.goStudy).setOnClickListener {
                    if (System.currentTimeMillis() - recodeTime > 600) {
                        // The test opens if the course is marked finished or the level has already
                        // passed this row. Otherwise the user hears a prompt and sees
                        // StudyNeedLearnDialog. Both checks use the values captured at bind time.
                        if ((courser?.isCourserFinish == true || nowRealLevel > position)) {
                            showTestFunc(studyTest.testList, item.id.toString(), position, studyTest.badgeId)
                        } else {
                            SoundManager.instance.pauseEffect()
                            SoundManager.instance.playEffect(R.raw.study_first_see_video)
                            StudyNeedLearnDialog.create().setSize(440, -1)
                                .showDialog(fragmentManager)
                        }
                    }
                    // The test button stamps the same shared recodeTime, so a course tap and a
                    // test tap within 600 ms of each other also block one another.
                    recodeTime = System.currentTimeMillis()
                }
            }
        }
    }
}
