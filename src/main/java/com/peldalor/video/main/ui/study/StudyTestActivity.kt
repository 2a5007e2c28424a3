/*
 * Runs a picture quiz. It takes StudyTest items from the intent extras and shuffles them, then
 * shows one question at a time with its three option images in a shuffled order, and checks each
 * tap against the answer. Question audio plays by sending the activity's own intent to
 * AudioService, and a local completion broadcast re-enables the title. A single Handler does two
 * jobs: it moves to the next question (arg1 0, with what holding the tapped index) and it shows an
 * idle hint 30 seconds after the last touch. A correct last answer fills the rating bar, may
 * request a badge, saves progress and shows a dialog that finishes the activity.
 */
package com.peldalor.video.main.ui.study

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Message
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.AppCompatImageView
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.zenrarel.module.common.base.BaseActivity
import com.zenrarel.module.common.device.DensityUtils
import com.zenrarel.module.common.device.SoundManager
import com.zenrarel.module.common.glide.GlideApp
import com.peldalor.video.main.R
import com.peldalor.video.main.api.RetrofitClient
import com.peldalor.video.main.base.RatingBar
import com.peldalor.video.main.dao.LocalDatabase
import com.peldalor.video.main.dialog.GetBadgeDialog
import com.peldalor.video.main.dialog.StudyLtestTipDialog
import com.peldalor.video.main.entity.StudyTest
import com.peldalor.video.main.entity.db_entity.AlbumInfoEntity
import com.peldalor.video.main.callback.VoidCallback
import com.peldalor.video.main.service.AudioService
import com.peldalor.video.main.utils.EventLogger
import kotlin.random.Random

class StudyTestActivity(override val contentViewId: Int = R.layout.activity_study_test) : BaseActivity(), View.OnClickListener {
    /**
     * Evaluated on first use in showMonkey, so it reads the studyId that configListeners has
     * already set. The user id falls back to "0" when no user is stored, and a null result is
     * skipped by the callers' ?.let.
     */
    private val courserDb by lazy {
        LocalDatabase.findCourserProgress(studyId, LocalDatabase.findUser()?.user_id
                ?: "0")
    }//  数据库

    /**
     * Position of the current question in studyTestList. The handler raises it after each correct
     * answer that is not the last, and callers compare it with size - 1 to find the last question.
     */
    private var nextQuestionIndex = 0
    /**
     * Stays null until intData runs, so playFirst does nothing before any data is loaded.
     */
    private var testObject: StudyTest? = null
    /**
     * Star count on the rating bar, raised by one for each question the handler moves past.
     */
    private var nowStar = 0.0f
    private var playReceiver: PlayReceiver? = null

    /**
     * Starts the idle timer by posting a what 202 message 30 seconds ahead, after removing any
     * pending one so only one timer is live. arg1 is 200, so the handler's advance branch (arg1 ==
     * 0) is skipped.
     */
    override fun configView() {
        val message = Message()
        message.arg1 = 200
        message.what = 202
        handle.removeMessages(202)
        handle.sendMessageDelayed(message, 30000)
    }

    /**
     * Option views in display order: view i shows imageListPath[i], and showMonkey receives the
     * same index i.
     */
    private val viewArray by lazy {
        arrayOf(findViewById<ImageView>(R.id.questionOneImage),
                findViewById(R.id.questionTwoImage),
                findViewById(R.id.questionThreeImage))
    }

    /**
     * Overlays matched by index to viewArray. A correct pick makes one visible, and the handler
     * hides it again.
     */
    private val viewMonkeyArray by lazy {
        arrayOf(findViewById<AppCompatImageView>(R.id.questionShowOne),
                findViewById(R.id.questionShowTwo),
                findViewById(R.id.questionShowThree))
    }

    /**
     * Option paths for the current question in shuffled order. Position i belongs to viewArray[i]
     * and is compared with answer.
     */
    private var imageListPath = arrayListOf<String?>()

    private var studyId = ""
    private var badgeId = ""


    /**
     * Gates the idle hint's sound and its repeating animation. It is true while resumed and false
     * once paused or once the last question is answered.
     */
    private var isAllowPlay = true

    override fun onResume() {
        super.onResume()
        isAllowPlay = true
    }

    /**
     * With no extras, or no list, studyTestList stays empty and testObject stays null. In that
     * case the dialog's confirm does nothing, because playFirst returns early.
     */
    override fun configListeners() {
        val bundle = intent.extras
        if (bundle != null) {
            val data = bundle.getParcelableArrayList<StudyTest>(TEST_DATA_EXTRA)
            studyId = bundle.getString(STUD_ID, "")
            badgeId = bundle.getString(BADGE_ID, "")
            if (data != null) {
                initViewData(data)
            }
        }
        SoundManager.playEffect(R.raw.study_enter_test_tip)
        val goStudyNewDialog = StudyLtestTipDialog.newInstance()
        goStudyNewDialog.setSize(310, 210).showDialog(supportFragmentManager)
        goStudyNewDialog.setConfirmListener(object :VoidCallback{
            override fun onComplete() {
                playFirst()
            }

        })
        EventLogger.logEventByIndex(11)
        nowStar = 0.0f
        findViewById<ImageView>(R.id.toolBack).setOnClickListener(this)
        findViewById<TextView>(R.id.testTitle).setOnClickListener(this)
        findViewById<ImageView>(R.id.wordImage).setOnClickListener(this)
        findViewById<ImageView>(R.id.pressImage).setOnClickListener(this)

        // The receiver is kept in playReceiver so onDestroy can unregister it.
        val mLocalBroadcastManager = LocalBroadcastManager.getInstance(this)
        val mBroadcastReceiver = PlayReceiver()
        playReceiver = mBroadcastReceiver
        val mIntentFilter = IntentFilter()
        mIntentFilter.addAction("com.lzw.action.NET_MUSIC_COMPLETION")
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, mIntentFilter)
    }

    /**
     * Reuses the activity's own intent as the service intent and points it at AudioService, so any
     * extras it already carries go along. It builds a one-item audio list from the current
     * question's audioName.
     */
    fun playFirst() {
        val temp = testObject ?: return
        SoundManager.pauseEffect()
        val array = ArrayList<AlbumInfoEntity>()
        val entity = AlbumInfoEntity()
        entity.intro_url = "https://media.example/uump3/" + temp.audioName
        array.add(entity)
        intent.setClass(this, AudioService::class.java)
        intent.action = "com.lzw.action.NET_MUSIC_SERVICE"
        intent.putExtra("audioList", array)
        intent.putExtra("url", "https://media.example/uump3/" + temp.audioName)
        intent.putExtra("MSG", 10000)
        intent.putExtra("position", 0)
        intent.putExtra("progress", 0)
        startService(intent)
    }

    override fun onPause() {
        super.onPause()
        SoundManager.pauseEffect()
        isAllowPlay = false
    }

    /**
     * When playback completes, it re-enables the title that a word-image tap disabled. It then
     * sends the received intent back to AudioService with MSG 10000 and an empty list.
     */
    inner class PlayReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                "com.lzw.action.NET_MUSIC_COMPLETION" -> {
                    findViewById<TextView>(R.id.testTitle).isEnabled = true
                    if (context != null) {
                        intent.setClass(context, AudioService::class.java)
                        intent.putExtra("audioList", arrayListOf<String>())
                        intent.putExtra("MSG", 10000)
                        startService(intent)
                    }
                }
            }

        }
    }


    /**
     * Returns a random permutation of 0 until size by drawing until every value is present, so
     * size 3 might give [2, 0, 1]. Random.nextInt throws on 0, so callers pass either a non-empty
     * list size or 3.
     */
    fun getRandom(size: Int): ArrayList<Int> {
        val res = ArrayList<Int>(size)
        while (true) {
            val num = Random.nextInt(size)
            if (!res.contains(num)) {
                res.add(num)
            }
            if (res.size == size) {
                break
            }
        }
        return res
    }


    private val studyTestList = arrayListOf<StudyTest>()
    /**
     * Copies data into studyTestList in shuffled order, sets the star count to the number of
     * questions and shows the first question. Null or empty data leaves the existing state
     * unchanged.
     */
    private fun initViewData(data: ArrayList<StudyTest>?) {
        if (data.isNullOrEmpty()) {
            return
        }
        studyTestList.clear()
        // 题目的打乱顺序
        val order = getRandom(data.size)
        for (index in order) {
            studyTestList.add(data[index])
        }
        findViewById<RatingBar>(R.id.ratingBar).starCount = studyTestList.size
        intData()
    }


    /**
     * A touch down cancels the idle timer and hides the hint, and a touch up restarts the
     * 30-second timer. The hint therefore appears only after 30 seconds without touches. The event
     * is always passed on to the normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            when (ev.action and ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    handle.removeMessages(202)
                    findViewById<ImageView>(R.id.pressImage).visibility = View.GONE
                }
                MotionEvent.ACTION_UP -> {
                    val message = Message()
                    message.arg1 = 200
                    message.what = 202
                    handle.removeMessages(202)
                    handle.sendMessageDelayed(message, 30000)
                }
                else -> {}
            }
        }


        return super.dispatchTouchEvent(ev)
    }

    private var answer: String? = ""
    /**
     * Shows the question at nextQuestionIndex, shuffles its three option images, and resets each
     * option view by setting its listener, sliding it back up and enabling it. The previously
     * tapped overlay is hidden by the handler, not here.
     */
    private fun intData() {
        if (isDestroyed) {
            return
        }
        // Clamps to the last index. With 4 questions and nextQuestionIndex 4, index 3 is used, so
        // the final question stays on screen after the handler advances past it.
        val index = if (nextQuestionIndex <= studyTestList.size - 1) nextQuestionIndex else studyTestList.size - 1


        testObject = studyTestList[index]

        val temp = testObject ?: return
        imageListPath.clear()
        val list = arrayOf(temp.optionOneImage, temp.optionTwoImage, temp.optionThreeImage)
        val orderList = getRandom(3)
        for (index in orderList) {
            imageListPath.add(list[index])
        }
        answer = temp.answer
        findViewById<TextView>(R.id.testTitle).text = temp.title
        for (view in viewArray) {
            view.setOnClickListener(this)
            rePlayAnimator(view, true)
            view.isEnabled = true
        }

        for ((i, v) in imageListPath.withIndex()) {
            setImagePath(viewArray[i], v)
        }
        setImagePath(findViewById(R.id.wordImage), temp.wordImage)
    }

    /**
     * The path is appended to a fixed image base URL and loaded through Glide.
     */
    private fun setImagePath(imageView: ImageView, path: String?) {
        GlideApp.with(imageView)
                .load("https://media.example/appimg/$path")
                .into(imageView)
    }


    override fun getSizeInDp() = 0.0f


    /**
     * Removes every pending handler message so idle hints and advances cannot run after
     * destruction. It then unregisters the receiver and sends MSG 10003 to the audio service.
     */
    override fun onDestroy() {
        super.onDestroy()
        handle.removeCallbacksAndMessages(null)
        playReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        intent.setClass(this, AudioService::class.java)
        intent.putExtra("audioList", arrayListOf<String>())
        intent.putExtra("MSG", 10003)
        startService(intent)
    }


    /**
     * Finds the clicked view by comparing it with each view looked up by id. The three option
     * images map to indices 0, 1 and 2.
     */
    override fun onClick(v: View) {
        moveAnimation()

        when (v) {
            findViewById<ImageView>(R.id.questionOneImage) -> {
                showMonkey(v, 0)
            }
            findViewById<ImageView>(R.id.questionTwoImage) -> {
                showMonkey(v, 1)
            }
            findViewById<ImageView>(R.id.questionThreeImage) -> {
                showMonkey(v, 2)
            }
            // Sends MSG 10003 to the audio service. If the VIDEO_JUMP_TEST extra matches, it
            // reopens StudyDetailActivity, then finishes with result code 202.
            findViewById<ImageView>(R.id.toolBack) -> {
                SoundManager.playSound(R.raw.back_click)
                intent.setClass(this, AudioService::class.java)
                intent.putExtra("audioList", arrayListOf<String>())
                intent.putExtra("MSG", 10003)
                startService(intent)
                if (intent.getStringExtra("VIDEO_JUMP_TEST") == "VIDEO_JUMP_TEST") {
                    intent.setClass(this, StudyDetailActivity::class.java)
                    startActivity(intent)
                }
                setResult(202)
                finish()
            }
            // Disables the title until the completion broadcast turns it back on. It bounces the
            // scale 1.0 → 1.16 → 1.0 and replays the question audio.
            findViewById<ImageView>(R.id.wordImage) -> {
                findViewById<TextView>(R.id.testTitle).isEnabled = false
                val animator = ValueAnimator.ofFloat(1.0f, 1.16f, 1.0f)
                animator.interpolator = BounceInterpolator()
                animator.addUpdateListener {
                    val value = it.animatedValue as Float
                    findViewById<ImageView>(R.id.wordImage).scaleX = value
                    findViewById<ImageView>(R.id.wordImage).scaleY = value
                }
                animator.start()
                playFirst()
            }
            findViewById<ImageView>(R.id.pressImage) -> {
                findViewById<ImageView>(R.id.pressImage).visibility = View.GONE
            }
            // Restarts the voice animation and plays a prompt. The title and the word image stay
            // disabled until the prompt's completion callback re-enables them.
            findViewById<TextView>(R.id.testTitle) -> {
                val ani = findViewById<ImageView>(R.id.voice).background as AnimationDrawable
                ani.stop()
                ani.start()
                findViewById<TextView>(R.id.testTitle).isEnabled = false
                findViewById<ImageView>(R.id.wordImage).isEnabled = false
                SoundManager.pauseEffect()
                SoundManager.playEffect(R.raw.study_tip_select_current_answer) {
                    findViewById<TextView>(R.id.testTitle).isEnabled = true
                    findViewById<ImageView>(R.id.wordImage).isEnabled = true
                }
            }
        }
    }

    // arg1 == 0: move on to the next question; what == 202: show the idle "press" hint
    private val handle = Handler(Handler.Callback {
        // Advance message: what holds the option index whose overlay is hidden. If questions
        // remain, it adds a star and shows the next one. Otherwise it shows the clamped last
        // question again and fills the stars to the list size.
        if (it.arg1 == 0) {
            nextQuestionIndex++
            val view = viewMonkeyArray[it.what]
            view.visibility = View.GONE
            if (nextQuestionIndex <= studyTestList.size - 1) {
                nowStar += 1
                findViewById<RatingBar>(R.id.ratingBar).setStar(nowStar)
                intData()
            } else {
                intData()
                findViewById<RatingBar>(R.id.ratingBar).setStar(studyTestList.size)
            }
        }
        // Idle hint: plays a sound if allowed, shows the press image and rocks it 10 → 20 → 10
        // degrees over 1.2 s. Each end restarts the animation while isAllowPlay stays true.
        if (it.what == 202) {
            if (isAllowPlay) {
                SoundManager.playEffect(R.raw.study_click_hear)
            }
            findViewById<ImageView>(R.id.pressImage).visibility = View.VISIBLE
            animator.duration = 1200
            animator.addUpdateListener {
                val value = it.animatedValue as Float
                findViewById<ImageView>(R.id.pressImage).rotation = value
            }
            animator.interpolator = BounceInterpolator()
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    if (isAllowPlay) {
                        animator.start()
                    }
                }
            })
            animator.start()
        }
        true
    })
    /**
     * Declared after handle but only read inside it when a message arrives, by which time
     * construction has finished.
     */
    private val animator = ValueAnimator.ofFloat(10f, 20f, 10f)
    private val studyMusic = arrayOf(R.raw.study_aswer1, R.raw.study_aswer2, R.raw.study_aswer3)
    private val hasSet = arrayListOf<Int>(3)
    /**
     * Fills hasSet with 0, 1 and 2 in random order, the same draw-until-complete approach as
     * getRandom.
     */
    private fun moveAnimation() {
        hasSet.clear()
        while (true) {
            val num = Random.nextInt(3)
            if (!hasSet.contains(num)) {
                hasSet.add(num)
            }
            if (hasSet.size == 3) {
                break
            }
        }
    }


    /**
     * index is the tapped option's position in imageListPath. A correct pick sends MSG 10000 to
     * the audio service and shows the overlay. Then it either finishes the quiz (last question) or
     * schedules the advance. A wrong pick disables that option, slides it down and plays the
     * wrong-answer sound.
     */
    private fun showMonkey(view: View, index: Int) {

        if (nextQuestionIndex > studyTestList.size - 1) {
            showToast("最后一题")
            return
        }
        if (imageListPath[index] == answer) {
            view.isEnabled = false
            intent.setClass(this, AudioService::class.java)
            intent.putExtra("audioList", arrayListOf<String>())
            intent.action = "com.lzw.action.NET_MUSIC_SERVICE"
            intent.putExtra("MSG", 10000)
            startService(intent)
            // 播放语音


            if (nextQuestionIndex < studyTestList.size - 1) {
                SoundManager.playEffect(studyMusic[Random.nextInt(3)]) {
                    if (nextQuestionIndex > 0) {
                        playFirst()
                    }
                }
            }

            // Last question: with 5 questions this is index 4. The idle hint is stopped and all
            // stars are shown.
            if (studyTestList.size - 1 == nextQuestionIndex) {
                isAllowPlay = false
                findViewById<ImageView>(R.id.pressImage).visibility = View.GONE
                findViewById<RatingBar>(R.id.ratingBar).setStar(studyTestList.size)
                SoundManager.playEffect(R.raw.study_test_last_quistion)
                // Stores badgeId on the progress record, and requests the badge from the server
                // only if isLearnTest is not yet set. isLearnTest is set below, so later runs skip
                // the request.
                if (badgeId.isNotEmpty()) {
                    val userData = LocalDatabase.findUser()
                    courserDb?.let {
                        it.hasBadge = badgeId
                        userData?.let { u ->
                            if (!it.isLearnTest) {
                                sendGetBadge(badgeId.toInt(), u.user_id!!)
                            }
                        }
                    }
                }

                // The dialog cannot be dismissed by touching outside it, and its completion
                // finishes the activity.
                val goStudyNewDialog = GetBadgeDialog.newInstance()
                goStudyNewDialog.setSize(440, -1).setCancelOutside(false).showDialog(supportFragmentManager)
                goStudyNewDialog.setListener(object :VoidCallback{
                    override fun onComplete() {
                        finish()
                    }

                })
                courserDb?.let {
                    it.isLearnTest = true
                    LocalDatabase.saveCourserProgress(it)
                }
            } else {
                // The advance is delayed by one second so the overlay and sound are seen before
                // the next question appears. what carries the index whose overlay the handler
                // hides.
                val message = Message()
                message.what = index
                message.arg1 = 0
                handle.sendMessageDelayed(message, 1000)
            }
            SoundManager.playSound(R.raw.answer_current)
            viewMonkeyArray[index].visibility = View.VISIBLE
        } else {
            view.isEnabled = false
            rePlayAnimator(view, false)
            SoundManager.playSound(R.raw.answer_no)
        }
    }

    /**
     * After the default back handling, it opens StudyDetailActivity when the VIDEO_JUMP_TEST extra
     * matches.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (intent.getStringExtra("VIDEO_JUMP_TEST") == "VIDEO_JUMP_TEST") {
            intent.setClass(this, StudyDetailActivity::class.java)
            startActivity(intent)
        }
        finish()
    }

    /**
     * Called with the badge id, and the parameter hides the studyId field. The request is queued
     * without waiting, and LoggingCallback handles the response.
     */
    private fun sendGetBadge(studyId: Int, userId: String) {
        val memoryApi = RetrofitClient.memoryApi
        memoryApi.getLessonStatus(userId, studyId).enqueue(LoggingCallback())
    }


    /**
     * With isShow true, it slides the view from its current offset back to translationY 0,
     * returning at once if it is already there. Otherwise it slides the view down to its height
     * minus 14 dp, so with a height of 300 px at density 2 it stops at 272 px. Both use a 2-second
     * bounce.
     */
    private fun rePlayAnimator(view: View, isShow: Boolean) {
        var starY: Float
        var endY: Float

        if (isShow) {
            if (view.translationY == 0.0f) {
                return
            }
            starY = view.translationY
            endY = 0.0f
        } else {
            starY = 0.0f
            endY = view.height - DensityUtils.dpToPx(this, 14.0f)
        }
        val valueAnimator = ValueAnimator.ofFloat(starY, endY)
        valueAnimator.duration = 2000
        valueAnimator.interpolator = BounceInterpolator()
        valueAnimator.addUpdateListener { view.translationY = it.animatedValue as Float }
        valueAnimator.start()
    }

    /**
     * Extra keys read in configListeners.
     */
    companion object {
        const val TEST_DATA_EXTRA = "TestData"
        const val STUD_ID = "STUDY_ID"
        const val BADGE_ID = "BADGE_ID"
    }
}
