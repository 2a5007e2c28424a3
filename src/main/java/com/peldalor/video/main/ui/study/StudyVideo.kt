/*
 * Plays an ordered list of study course videos, records which courses a user has reached, and
 * opens a test screen after the last course. configView gets the course list in one of two ways:
 * from Parcelable intent extras, or from a network record lookup. initData then rewrites each
 * course's image and video URLs, picks the start index from the course id and calls playSong.
 * playSong asks for storage permission through AndPermission; when it is granted, videoSong saves
 * progress to the local database and starts the player at courserList[current]. The player
 * callbacks and the previous and next buttons all change current before they start the next video.
 */
package com.peldalor.video.main.ui.study

import android.animation.ValueAnimator
import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import com.zenrarel.module.common.device.DateUtils
import com.zenrarel.module.common.device.DensityUtils
import com.zenrarel.module.common.device.Logger
import com.zenrarel.module.common.device.PrefUtils
import com.zenrarel.module.common.device.SoundManager
import com.zenrarel.module.common.device.StringUtils
import com.zenrarel.module.common.device.ToastUtils
import com.zenrarel.module.common.dialog.DismissCallback
import com.zenrarel.module.videoplayer.callback.VideoCallBack
import com.zenrarel.module.videoplayer.video.VideoPlayQb
import com.peldalor.video.main.R
import com.peldalor.video.main.api.RetrofitClient
import com.peldalor.video.main.base.BackBaseActivity
import com.peldalor.video.main.callback.VoidCallback
import com.peldalor.video.main.dao.LocalDatabase
import com.peldalor.video.main.dialog.NetworkDialog
import com.peldalor.video.main.dialog.ShareDialog
import com.peldalor.video.main.entity.EntityDetail
import com.peldalor.video.main.entity.StudyDetailCourser
import com.peldalor.video.main.entity.StudyTest
import com.peldalor.video.main.entity.db_entity.EntityCourserProgress
import com.peldalor.video.main.utils.AppPrefs
import com.peldalor.video.main.utils.EventLogger
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import kotlinx.android.synthetic.main.activity_study_video.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Activity whose layout id is a constructor parameter with a default value; it handles every
 * button click itself in onClick.
 */
class StudyVideo(override val contentViewId: Int = R.layout.activity_study_video): BackBaseActivity(), View.OnClickListener {

    /**
     * True while the audio-only overlay is shown; onKeyDown uses it to decide how the back key
     * behaves.
     */
    private var isAudioMode = false
    /**
     * Follows the player's full-screen state as reported by onFullScreenChanged, so the back key
     * can leave full screen first.
     */
    private var isScreenFull = false
    /**
     * Set by the player's loop toggle; while it is true, a finished video replays the same course
     * instead of moving on.
     */
    private var isSinglePlay = false
    /**
     * Course id read from the extras; initData moves current to the index of the course with this
     * id. The default of -1 matches no course, so current stays at 0.
     */
    private var courserID = 0
    /**
     * Index into courserList of the course now playing. The buttons can move it out of range, so
     * every use checks it against the list size first.
     */
    private var current = 0
    /**
     * Copied into itemId when videoSong creates a new progress row.
     */
    private var studyItemId = 0
    private val REQUEST_CODE_PERMISSION = 100
    /**
     * Both request codes are 100, so the permission callback's match on
     * REQUEST_CODE_PERMISSION_SINGLE fires for requests made with REQUEST_CODE_PERMISSION.
     */
    private val REQUEST_CODE_PERMISSION_SINGLE = 100
    /**
     * Request code for the permission settings dialog opened by toastP.
     */
    private val REQUEST_CODE_SETTING = 300
    /**
     * Holds at most one entry, the current course and its play start time; onVideoPreparing
     * reports that entry and clears the map.
     */
    private val hashMap = LinkedHashMap<StudyDetailCourser, Long>()
    /**
     * Tests passed on to StudyTestActivity under the "TestData" key.
     */
    private val testList = ArrayList<StudyTest>()
    private val courserList = ArrayList<StudyDetailCourser>()
    /**
     * Together with the user id, this selects the progress row in LocalDatabase.
     */
    private var studyId = ""
    private var badgeId = ""


    override fun configListeners() {
        // Every clickable view sends its clicks to onClick. backButton is called with ?., so a
        // layout without that view just skips its listener.
        listener.setOnClickListener(this)
        lock.setOnClickListener(this)
        shareSong.setOnClickListener(this)
        listenQuit.setOnClickListener(this)
        preveiwVideoOrGame.setOnClickListener(this)
        nextVideoOrGame.setOnClickListener(this)
        backButton?.setOnClickListener(this)
        // Logs event index 10 each time the listeners are set up.
        EventLogger.logEventByIndex(10)
    }

    override fun onBackPressed() {
        // The result code is set before super, so the caller receives 101 when back is pressed.
        this.setResult(101)
        super.onBackPressed()
    }

    override fun configView() {
        intent.extras?.let { bundle ->
            courserID = bundle.getInt(COURSER_ID_KEY,-1)
            studyItemId = bundle.getInt(COURSER_ITEM_ID_KEY,-1)
            badgeId = bundle.getString(StudyTestActivity.BADGE_ID,"")
            // A play_type of zero or more means a saved record is being resumed and the course
            // list must be fetched. A missing or negative value means the course data came in the
            // extras.
            val itemID = bundle.getInt("play_type",-1)
            if (itemID >=  0) {
                studyId = bundle.getString("studyID","-1")
                // The fetch is asynchronous, so initData and playback start only when the response
                // arrives. A failure is ignored, and nothing plays.
                RetrofitClient.memoryApi.getRecordDetail(itemID).enqueue(object : Callback<EntityDetail> {
                    override fun onFailure(call: Call<EntityDetail>, t: Throwable) {

                    }

                    override fun onResponse(
                        call: Call<EntityDetail>,
                        response: Response<EntityDetail>
                    ) {
                        if (response.isSuccessful) {
                            (response.body())?.let {entity->
                                entity.studyDetailList.find { "${it.id}" == studyId }?.let {
                                    initData(it.courseList)
                                    // Uses !! on testCourser, so a study without one throws here.
                                    testList.addAll(it.testCourser!!.testList)
                                    // A resumed item brings no BADGE_ID extra; its test's badge is the one to earn.
                                    badgeId = it.testCourser!!.badgeId
                                }
                            }
                        }
                    }
                })
            } else {
                // get study course data from intent
                courserID = bundle.getInt(COURSER_ID_KEY,-1)
                // In this path the course list and the tests arrive already parsed as Parcelable
                // lists.
                val detailContent = bundle.getParcelableArrayList<StudyDetailCourser>(PLAY_BUNDLE_PATH_KEY)
                val testData = bundle.getParcelableArrayList<StudyTest>(TEST_DATA_KEY)
                studyId = bundle.getString(STUDY_ID_KEY,"")
                detailContent?.let {
                    testList.clear()
                    initData(detailContent)
                }
                // Test data replaces the list when present; if only course data is given, testList
                // stays empty.
                testData?.let {
                    testList.clear()
                    testList.addAll(testData)
                }
            }
        }
        // calculate player size
        val screenWidth=DensityUtils.getScreenWidth(this)
        // The backdrop is two thirds of the screen width at 16:9. For a 1920 px wide screen that
        // gives 1280 x 720.
        val playBackWidth=screenWidth*2/3
        val playBackHeight=playBackWidth*9/16
        playBack.layoutParams.width=playBackWidth
        playBack.layoutParams.height=playBackHeight
        // The player is 60 dp narrower than the backdrop. At density 2 that is 120 px, so 1280 -
        // 120 = 1160 wide and 1160 * 9 / 16 = 652 high, using integer division.
        val playNeedWidth=DensityUtils.dp2px(this,60f).toInt()
        val playWidth=screenWidth*2/3-playNeedWidth
        val playHeight=playWidth*9/16
        studyPlayer.layoutParams.width=playWidth
        studyPlayer.layoutParams.height=playHeight
        // The lock button is hidden in the windowed layout, and it is hidden again each time full
        // screen is left.
        studyPlayer.songLock?.visibility = View.GONE
        // The loop toggle decides whether completion replays the same course or moves on.
        studyPlayer.setPlayCircleListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
            isSinglePlay = isChecked
        })
        // Full screen uses the whole screen with no corner radius. Leaving it restores the
        // windowed size, a 12 dp top margin, constraints to the top, start and end of playBack,
        // and a 16 dp radius.
        studyPlayer.setOnShowFullScreen(object : VideoPlayQb.ShowFullScreen{
            override fun onFullScreenChanged(isFull: Boolean) {
                isScreenFull = isFull
                if (isFull) {
                    val  screenHeight=DensityUtils.getScreenHeight(this@StudyVideo)
                    val params = ConstraintLayout.LayoutParams(screenWidth, screenHeight)
                    studyPlayer.radius = 0f
                    studyPlayer.setLayoutParams(params)
                }else {
                    val params = ConstraintLayout.LayoutParams(playWidth, playHeight)
                    studyPlayer.songLock?.visibility = View.GONE
                    params.setMargins(0, DensityUtils.dp2px(this@StudyVideo,12f).toInt(), 0, 0)
                    params.topToTop = playBack.id
                    params.endToEnd = playBack.id
                    params.startToStart = playBack.id
                    studyPlayer.radius = DensityUtils.dp2px(this@StudyVideo,16f)
                    studyPlayer.setLayoutParams(params)
                }
            }

        })
        studyPlayer!!.setVideoCallBack(object : VideoCallBack {
            override fun onVideoNormal() {
                Logger.logError("====videoNormal==")
            }

            // When a new video prepares, the play time of the previous course is reported and its
            // timer replaced. For example, a course stored at 1000 and a prepare at 61000 logs
            // 60000 for that course. Nothing is logged unless the current time is later than the
            // stored time.
            override fun onVideoPreparing() {
                Logger.logError("====videoPrepareing==")
                if (current < courserList.size) {
                    val entity=courserList[current]
                    if (hashMap.size > 0) {
                        // report the play time of the previous course
                        for (item in hashMap) {
                            val info=item.key
                            val time: Long =item.value
                            val nowTime=DateUtils.getCurrentTime()
                            if (nowTime>time){
                                EventLogger.logSchoolPlay(info.id, nowTime - time)
                            }
                            // The map has at most one entry, so breaking after the first one
                            // reports everything.
                            break
                        }
                        hashMap.clear()
                    }
                    // Starts timing the course that is now preparing.
                    hashMap[entity] = DateUtils.getCurrentTime()
                }
            }

            override fun onVideoPlaying() {
                // If the player's alpha is not 255f, animates it from its current value up to
                // 255f, using ValueAnimator's default duration.
                if (studyPlayer!!.alpha != 255f) {
                    val valueAnimator = ValueAnimator.ofFloat(studyPlayer!!.alpha, 255f)
                    valueAnimator.addUpdateListener { animation ->
                        val updateValue = animation.animatedValue as Float
                        studyPlayer!!.alpha = updateValue
                    }
                    valueAnimator.start()
                }
                Logger.logError("====videoPlaying==")
            }

            override fun onVideoPause() {
                Logger.logError("====videoPause==")
            }

            override fun onVideoError() {
                Logger.logError("====videoError==")
            }

            // With the loop on, playSong replays current. Otherwise current moves ahead; past the
            // last course it resets to 0 and the test screen opens with the tests, studyId, a jump
            // marker and badgeId.
            override fun onVideoAutoComplete() {
                Logger.logError("====videoAutoComplete==")
                if (isSinglePlay){
                    playSong()
                } else {
                    current +=1
                    when {
                        (current==courserList.size)-> {
                            current=0
                            val testBundle= Bundle()
                            testBundle.putParcelableArrayList("TestData", testList)
                            testBundle.putString(STUDY_ID_KEY, studyId)
                            testBundle.putString("VIDEO_JUMP_TEST", "VIDEO_JUMP_TEST")
                            testBundle.putString(StudyTestActivity.BADGE_ID, badgeId)
                            // Reuses this activity's intent. setClass changes its target and
                            // putExtras merges, so the original extras are sent along with the
                            // test data.
                            intent.setClass(this@StudyVideo, StudyTestActivity::class.java)
                            intent.putExtras(testBundle)
                            startActivityForResult(intent, 303)
                            // Finishes right after starting the test screen, so the 303 result
                            // does not come back to this instance.
                            finish()
                        }
                        else -> playSong()
                    }
                }

            }

            override fun onVideoBufferingStart() {
                Logger.logError("====videoBufferingStart==")
            }
        })
    }

    /**
     * Shows AndPermission's rationale dialog unless the activity is finishing; returns at once for
     * a null activity.
     */
    private fun customToastP(mActivity: Activity?, rationale: Rationale) {
        if (mActivity == null)
            return
        val rationaleDialog = AndPermission.rationaleDialog(this, rationale)
        if (!isFinishing)
            rationaleDialog.show()
    }

    /**
     * Starts the current course behind a storage permission request. Only a granted request whose
     * code matches 100 goes on to videoSong.
     */
    fun playSong() {
        AndPermission.with(this)
                .requestCode(REQUEST_CODE_PERMISSION)
                .permission(*com.yanzhenjie.permission.Permission.STORAGE)
                .callback(object : com.yanzhenjie.permission.PermissionListener {
                    override fun onSucceed(requestCode: Int, grantPermissions: MutableList<String>) {
                        when (requestCode) {
                            REQUEST_CODE_PERMISSION_SINGLE -> videoSong()
                        }
                    }

                    // A denial whose code matches shows a short toast; toastP then checks whether
                    // any permission is denied for good.
                    override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>) {
                        when (requestCode) {
                            (REQUEST_CODE_PERMISSION_SINGLE) -> {
                                ToastUtils.showShortFormatNow("你拒绝了我们的权限申请，真是不能愉快的玩耍了！")
                            }
                        }
                        toastP(this@StudyVideo, deniedPermissions)
                    }
                })
                .rationale { _, rationale -> customToastP(this@StudyVideo, rationale) }
                .start()
    }

    /**
     * If any permission in the list is denied for good, shows the default settings dialog with
     * REQUEST_CODE_SETTING. Its negative button finishes the activity.
     */
    private fun toastP(mActivity: Activity?, list: List<String>) {
        if (mActivity == null)
            return
        if (AndPermission.hasAlwaysDeniedPermission(mActivity, list)) {
            val settingDialog = AndPermission.defaultSettingDialog(mActivity, REQUEST_CODE_SETTING)
            if (!mActivity.isFinishing)
                settingDialog.show()
            settingDialog.setNegativeButton("取消", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    finish()
                }
            })
        }
    }

    fun videoSong(){
        // Releases the player first so that setUp starts clean; if current is out of range, only
        // the release happens.
        studyPlayer!!.release()
        if (current < courserList.size) {
            studyPlayer!!.setTitleText(courserList[current].title)
            // When 3G/4G play is not enabled and the network type is 0, a dialog is shown and
            // playback stops. Confirming enables the preference and calls videoSong again, which
            // then gets past this check.
            if (!AppPrefs.is3g4gPlayEnabled() && PrefUtils.getNetworkType(mContext) == 0){
                val mDialog = NetworkDialog.FACTORY.newInstance(0)
                mDialog.setSize(300, 170).showDialog(supportFragmentManager)
                mDialog.setConfirmListener(object : VoidCallback {
                    override fun onComplete() {
                        AppPrefs.enable3g4gPlay()
                        videoSong()
                    }
                })
                return
            }
            // The next button shows the test icon on the last course, and the previous button is
            // hidden on the first.
            if (current < courserList.size - 1) {
                nextVideoOrGame.setImageResource(R.drawable.study_next_video)
            }else {
                nextVideoOrGame.setImageResource(R.drawable.study_next_test)
            }
            if (current > 0) {
                preveiwVideoOrGame.visibility = View.VISIBLE
            }else {
                preveiwVideoOrGame.visibility = View.GONE
            }
            val userEntity = LocalDatabase.findUser()
            // Falls back to user id "0" when no user is stored.
            val userId = userEntity?.user_id?:"0"
            // init progress
            var progress = LocalDatabase.findCourserProgress(studyId, userId)
            var nowPlayLevel= LocalDatabase.findNowPlayLevel(studyId, userId)
            if (progress != null) {
                if (progress.recodeIdList == null) {
                    progress.recodeIdList = ArrayList()
                }
                if (!progress.recodeIdList!!.contains(courserList[current].id)) {
                    progress.recodeIdList!!.add(courserList[current].id)
                }
                progress.create_time = System.currentTimeMillis().toString()
                progress.courserSize = courserList.size
                progress.studyName = courserList[current].name
                progress.nowPlayLevel = nowPlayLevel
            }else {
                progress = EntityCourserProgress()
                progress.recodeIdList = ArrayList()
                progress.recodeIdList!!.add(courserList[current].id)
                progress.itemId = studyItemId
                progress.studyId = studyId
                progress.userId = userId
                progress.create_time = System.currentTimeMillis().toString()
                progress.courserSize = courserList.size
                progress.studyName = courserList[current].name
                progress.nowPlayLevel = nowPlayLevel
            }
            // Progress is saved before playback starts, so a course counts as reached even if its
            // video then fails.
            LocalDatabase.saveCourserProgress(progress)
            courseTitle.text = courserList[current].name
            // Plays introUrl as rewritten by initData.
            studyPlayer!!.setUp(courserList[current].introUrl, false,null)
            studyPlayer!!.startPlay()
        }
    }

    /**
     * A null or empty list returns at once, so courserList keeps its old contents and nothing
     * plays.
     */
    private fun initData(studyCourseList: ArrayList<StudyDetailCourser>?) {
        if (studyCourseList.isNullOrEmpty())
            return
        courserList.clear()
        if (studyCourseList.size > 0) {
            if (studyCourseList.size == 1) {
                nextVideoOrGame.setImageResource(R.drawable.study_next_test)
            }
            // If several courses match courserID, the last one wins; if none match, current keeps
            // its value.
            studyCourseList.forEachIndexed { index, item ->
                if (item.id == courserID) {
                    current = index
                }
                // Each item is changed in place: the image name and the URL-encoded introUrl are
                // placed under fixed media paths. An empty introUrl is left unchanged.
                item.image = "https://media.example/appimg/${item.image}"
                var uuLink=item.introUrl
                if(!StringUtils.isEmpty(uuLink)){
                    uuLink="https://media.example/uutv/${StringUtils.encodeUrl(uuLink)}"
                    item.introUrl = uuLink
                }
                courserList.add(item)
            }
            // Starts playback at the chosen index.
            playSong()
        }
    }

    override fun onClick(v: View?) {
        // The click sound plays for every click, before the view is checked.
        SoundManager.playSound(R.raw.btn_click)
        // Enters audio mode: shows the overlay and starts the animal drawable if it is Animatable.
        if (v === listener) {
            isAudioMode = true
            relAudioMode.visibility = View.VISIBLE
            ivAudioModeMonkey.setImageResource(R.drawable.loading_player_tt_rabbit)
            val monkeyDrawable = ivAudioModeMonkey.drawable
            if (monkeyDrawable is Animatable) {
                monkeyDrawable.start()
            }
        }else if(v === lock){
            studyPlayer.toggleLock()
        }else if(v === shareSong){
            if (current >= courserList.size) {
                return
            }
            // The player pauses while the share dialog is open; dismissing it logs event 15 and
            // lifts the pause.
            studyPlayer.setPauseByDialog(true)
            val mDialog = ShareDialog.FACTORY.newInstance(courserList[current].id, 2, courserList[current].name, courserList[current].introUrl, ",xt")
            mDialog.setShowAtBottom(true).setSize(520, 104).showDialog(supportFragmentManager)
            mDialog.dismissCallback =  object : DismissCallback {
                override fun dismiss() {
                    EventLogger.logEventByIndex(15)
                    studyPlayer.setPauseByDialog(false)
                }
            }
        }else if(v === listenQuit) {
            ToastUtils.showShortFormatNow("退出听听模式")
            isAudioMode = false
            relAudioMode.visibility = View.GONE
        }else if(v === preveiwVideoOrGame){
            // Unchecks the loop toggle before moving back.
            if (isSinglePlay) {
                studyPlayer!!.setPlayCircleChecked(false)
            }
            // From 1 this goes to 0 and plays the first course. From 0 it goes to -1, nothing
            // plays, and the next press brings it back to 0.
            current--
            if (current >= 0 && courserList.size > current) {
                preveiwVideoOrGame.visibility = View.GONE
                videoSong()
            }
            // Moving back always leaves at least one course ahead, so the next icon is set back to
            // the video one.
            if (current < courserList.size) {
                nextVideoOrGame.setImageResource(R.drawable.study_next_video)
            }
        }else if(v === nextVideoOrGame){
            if (isSinglePlay) {
                studyPlayer!!.setPlayCircleChecked(false)
            }
            // Moving forward updates the progress row, without nowPlayLevel, before videoSong;
            // videoSong then updates and saves it again.
            current +=1
            if (current < courserList.size) {
                val userEntity = LocalDatabase.findUser()
                val userId = userEntity?.user_id?:"0"
                val progress = LocalDatabase.findCourserProgress(studyId,userId)
                preveiwVideoOrGame.visibility = View.VISIBLE
                if (current == courserList.size - 1) {
                    nextVideoOrGame.setImageResource(R.drawable.study_next_test)
                }
                if (progress != null) {
                    if (progress.recodeIdList == null) {
                        progress.recodeIdList = ArrayList()
                    }
                    if(!progress.recodeIdList!!.contains(courserList[current].id)) {
                        progress.recodeIdList!!.add(courserList[current].id)
                    }
                    progress.create_time = System.currentTimeMillis().toString()
                    progress.courserSize = courserList.size
                    progress.studyName = courserList[current].name
                    LocalDatabase.saveCourserProgress(progress)
                }
                videoSong()
            }else {
                // Past the end, current is set to the last index and the test screen opens the
                // same way as after the last video ends.
                current = courserList.size - 1
                val bundle = Bundle()
                bundle.putParcelableArrayList("TestData", testList)
                bundle.putString(STUDY_ID_KEY, studyId)
                bundle.putString("VIDEO_JUMP_TEST", "VIDEO_JUMP_TEST")
                bundle.putString(StudyTestActivity.BADGE_ID, badgeId)
                intent.setClass(this, StudyTestActivity::class.java)
                intent.putExtras(bundle)
                startActivityForResult(intent, 303)
                finish()
            }
        }else if(v === backButton){
            // The back button returns result 101, as onBackPressed does.
            setResult(101)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        if (studyPlayer != null) {
            // Resumes playback when the activity comes back to the foreground.
            studyPlayer!!.resumePlay()
        }
    }

    override fun onPause() {
        super.onPause()
        if (studyPlayer != null) {
            // Pauses playback whenever the activity leaves the foreground.
            studyPlayer!!.pausePlay()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (studyPlayer != null) {
            // Frees the player when the activity is destroyed.
            studyPlayer!!.release()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // In audio mode the method returns false without calling super, so it does not pass
            // the back press on.
            if (isAudioMode) {
                return false
            }
            if (isScreenFull) {
                // In full screen, back only leaves full screen and the press is consumed.
                studyPlayer!!.setFullScreen(false)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Keys for the extras this activity reads and writes. VIDEO_JUMP_TEST_KEY holds the same text
     * as the literal marker put in the test bundle.
     */
    companion object {
        const val COURSER_ID_KEY="COURSER_ID"
        const val COURSER_ITEM_ID_KEY="COURSER_ITEM_ID"
        const val TEST_DATA_KEY="TEST_DATA"
        const val PLAY_BUNDLE_PATH_KEY="PLAY_BUNDLE_PATH"
        const val STUDY_ID_KEY="STUDY_ID"
        const val VIDEO_JUMP_TEST_KEY="VIDEO_JUMP_TEST"
    }
}
