/*
 * Shows a video player view whose overlay controls (top and bottom bars, start button, lock icon,
 * loading spinner, title, thumbnail and a thin bottom progress bar) are laid out per playback
 * state, and reports each state to an optional VideoCallBack. setStateAndUi picks a "Show" layout
 * for the new state. A tap on the surface goes through onClickUiToggle, which flips between the
 * Show and Clear layouts depending on whether the bottom container is visible. A 5000 ms Timer
 * task hides the controls again from a background thread. Every layout method reads the shared
 * flags isAllowLock, lockVisible and backPending, and changes to the time display are announced by
 * broadcast on the context given to init.
 */
package com.zenrarel.module.videoplayer.video

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenrarel.module.videoplayer.GSYVideoManager
import com.zenrarel.module.videoplayer.GSYVideoPlayer
import com.zenrarel.module.videoplayer.listener.VideoCallBack
import com.zenrarel.module.videoplayer.utils.PlayerSettings
import com.drabedex.qbvideoplayer.R
import java.util.Timer
import java.util.TimerTask

class VideoPlayQb : GSYVideoPlayer {

    /**
     * Holds the Timer that runs the single delayed DismissControlViewTimerTask;
     * startDismissControlViewTimer replaces it on every call.
     */
    private var dismissTimer: Timer? = null
    /**
     * 是否允许锁屏
     */
    var isAllowLock = false

    /**
     * Cleared whenever the state becomes playing; nothing else in this class reads it.
     */
    var isNetwork = false

    /**
     * 锁定按钮是否可见
     */
    private var lockVisible = true
    /**
     * 隐藏菜单的线程
     */
    private var dismissTask: DismissControlViewTimerTask? = null
    /**
     * 时间是否显示
     */
    private var timeShow = false
    /**
     * Set in init and used to send broadcasts. The lock click handler and the tap handler
     * dereference it with !!, so init must have received a non-null context before either runs.
     */
    private var playerContext: Context? = null
    /**
     * When true, the next Clear layout or auto-hide keeps the top container and back button
     * visible and hides the bottom progress bar, then resets the flag, so it applies only once.
     */
    private var backPending = false
    /**
     * Optional listener, notified from setStateAndUi after the layout for the new state has been
     * applied.
     */
    private var videoCallBack: VideoCallBack? = null
    /**
     * 全屏切换监听
     */
    private var fullScreenListener: ShowFullScreen? = null

    /**
     * Handler() with no looper argument binds to the looper of the thread that builds the view, so
     * the view must be constructed on a thread that has one. It runs the 500 ms restore after
     * unlocking and receives message what = 2.
     */
    private val messageHandler = Handler(MessageHandlerCallback(this))

    /**
     * 四个角的弧度控制
     */
    var radius = 0f
        set(value) {
            // 找到当前View引用
            val surfaceContainer = findViewById<View>(R.id.surfaceContainer) as CardView
            // 为CardView设置四个角的弧度
            surfaceContainer.radius = value
            // A positive radius makes containerBack transparent, so its fill does not show outside
            // the rounded corners; zero or a negative value restores opaque black. The setter
            // casts surfaceContainer to a non-null CardView, so the layout must contain it.
            if (value > 0) {
                val containerBack = findViewById<View>(R.id.containerBack) as RelativeLayout?
                containerBack?.setBackgroundColor(Color.TRANSPARENT)
            } else {
                val containerBack = findViewById<View>(R.id.containerBack) as RelativeLayout?
                containerBack?.setBackgroundColor(Color.parseColor("#FF000000"))
            }
            // The backing field is stored only after the views are updated, so a failed cast above
            // leaves the old value in place.
            field = value
        }

    /**
     * dp转px
     */
    fun dp2px(dp: Float): Float {
        // The 0.5 is added so that truncating the result with toInt rounds to nearest. For
        // example, 10.5 dp at density 1.5 gives 15.75 + 0.5 = 16.25, which truncates to 16.
        val scale = context.resources.displayMetrics.density
        return dp * scale + 0.5f
    }

    /**
     * true pauses the shared media player and shows the small pause icon; false starts it and
     * shows the small play icon. Only the player and the icon change here; currentState and the
     * rest of the layout are left alone.
     */
    fun playPause(isPlay: Boolean) {
        if (isPlay) {
            GSYVideoManager.instance().mediaPlayer.pause()
            smallPlayImage.setImageResource(R.drawable.video_small_pause)
        } else {
            GSYVideoManager.instance().mediaPlayer.start()
            smallPlayImage.setImageResource(R.drawable.video_small_play)
        }
    }

    constructor(context: Context?) : super(context) {}

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    /**
     * Every findViewById lookup in this class expects its id to exist in this layout.
     */
    override fun getLayoutId(): Int {

        return R.layout.video_layout
    }

    /**
     * Does not call super. It only stops the progress timer and restarts the 5000 ms auto-hide
     * countdown.
     */
    override fun startPlayLogic() {
        cancelProgressTimer()
        startDismissControlViewTimer()
    }

    /**
     * 回调接口
     *
     * @param mVideoCallBack
     */
    fun setVideoCallBack(mVideoCallBack: VideoCallBack?) {
        this.videoCallBack = mVideoCallBack
    }

    /**
     * super.init runs first, and the lookups below then expect thumb, playCircle and lockImage in
     * the inflated view. The thumbnail starts hidden, and both thumb and playCircle send their
     * clicks to this player's onClick.
     */
    override fun init(context: Context?) {
        super.init(context)
        playerContext = context
        findViewById<View>(R.id.thumb).visibility = View.GONE
        findViewById<View>(R.id.thumb).setOnClickListener(this)
        findViewById<View>(R.id.playCircle).setOnClickListener(this)
        findViewById<View>(R.id.lockImage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Toggles the lock. Locking clears the controls at once. Unlocking restores them
                // after a 500 ms delay and also sends the "drabedex_lock_lanscape" broadcast with
                // lock = 2. Both cases then send the "drabedex_time_show" broadcast.
                isAllowLock = !isAllowLock
                if (isAllowLock) {
                    (findViewById<View>(R.id.lockImage) as ImageView).setImageResource(R.drawable.video_lock)
                    changeUiToPlayingClear()
                    timeShow = false
                } else {
                    (findViewById<View>(R.id.lockImage) as ImageView).setImageResource(R.drawable.video_unlock)
                    // The restore runs through messageHandler, so it lands on the handler's thread
                    // half a second after the tap.
                    messageHandler.postDelayed({ changeUiToPlayingShow() }, 500)
                    timeShow = true

                    val intentLock = Intent()
                    intentLock.action = "drabedex_lock_lanscape"
                    intentLock.putExtra("lock", 2)
                    // Throws if init was given a null context.
                    playerContext!!.sendBroadcast(intentLock)
                }
                // Sent after either branch, carrying the timeShow value that the branch just set.
                val intent = Intent()
                intent.action = "drabedex_time_show"
                intent.putExtra("time_show", timeShow)
                playerContext!!.sendBroadcast(intent)


            }
        })
    }

    /**
     * Zero values are skipped, so the thin bar never goes back to 0 here; only
     * resetProgressAndTime clears it.
     */
    override fun setProgressAndTime(progress: Int, secProgress: Int, currentTime: Int, totalTime: Int) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime)
        if (progress != 0)
            (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).progress = progress
        if (secProgress != 0)
            (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).secondaryProgress = secProgress
    }

    /**
     * Clears both the played and the buffered part of the thin bar after the base reset.
     */
    override fun resetProgressAndTime() {
        super.resetProgressAndTime()
        (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).progress = 0
        (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).secondaryProgress = 0
    }

    /**
     * On the surface, pressing stops the auto-hide countdown and releasing restarts it. After a
     * seek gesture, the thin bar is set to the position as a percentage; a zero duration is
     * treated as 1 to avoid dividing by zero. For example, a position of 30000 with a duration of
     * 120000 gives 25.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v.id == R.id.surfaceContainer) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> cancelDismissControlViewTimer()
                MotionEvent.ACTION_UP -> {
                    startDismissControlViewTimer()
                    if (mChangePosition) {
                        val duration = getDuration()
                        val progress = currentPositionWhenPlaying * 100 / if (duration == 0) 1 else duration
                        (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).progress = progress
                    }
                    // A plain tap with no seek, volume or brightness gesture toggles the controls.
                    // timeShow is computed before the toggle: if the bottom container is hidden
                    // now, the controls are about to appear, so it becomes true. While locked it
                    // is always false.
                    if (!mChangePosition && !mChangeVolume && !mBrightness) {
                        timeShow = if (!isAllowLock) {
                            mBottomContainer.visibility != View.VISIBLE
                        } else {
                            false
                        }
                        onClickUiToggle()


                        val intent = Intent()
                        intent.action = "drabedex_time_show"
                        intent.putExtra("time_show", timeShow)
                        playerContext!!.sendBroadcast(intent)
                    }
                }
            }
        } else if (v.id == R.id.videoProgress) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> cancelDismissControlViewTimer()
                MotionEvent.ACTION_UP -> startDismissControlViewTimer()
            }
        }
        // Always hands the event on to the base class and returns its result.
        return super.onTouch(v, event)
    }

    /**
     * After the base call, shows a dialog whose confirm button opens the system settings screen
     * through the standard "android.settings.SETTINGS" action.
     */
    override fun showWifiDialog() {
        super.showWifiDialog()
        val builder = AlertDialog.Builder(context)
        builder.setTitle(resources.getString(R.string.no_network_title))
        builder.setMessage(resources.getString(R.string.no_network_content))
        builder.setPositiveButton(resources.getString(R.string.no_network_confirm), DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            val intent = Intent("android.settings.SETTINGS")

            context.startActivity(intent)
        })
        builder.setNegativeButton(resources.getString(R.string.no_network_cancel), noNetworkCancelListener)
        builder.create().show()
    }

    /**
     * Confirming stores the mobile-network permission through PlayerSettings and sets the static
     * mobileNetworkConfirmed flag; the confirm handler itself does not start playback.
     */
    override fun show3GDialog() {
        super.show3GDialog()
        val builder = AlertDialog.Builder(context)
        builder.setTitle(resources.getString(R.string.network_title))
        builder.setMessage(resources.getString(R.string.network_content))
        builder.setPositiveButton(resources.getString(R.string.network_confirm), DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            PlayerSettings.setMobileNetworkAllowed(context, true)
            GSYVideoPlayer.mobileNetworkConfirmed = true
        })
        builder.setNegativeButton(resources.getString(R.string.network_cancel), networkCancelListener)
        builder.create().show()
    }

    /**
     * Both cancel listeners do nothing; AlertDialog already dismisses itself when one of its
     * buttons is clicked.
     */
    private val noNetworkCancelListener = DialogInterface.OnClickListener { _, _ -> }

    private val networkCancelListener = DialogInterface.OnClickListener { _, _ -> }

    /**
     * Uses the bottom container's visibility as the only sign that the controls are showing: if it
     * is visible the Clear variant runs, otherwise the Show variant. Taps in states not listed
     * here, such as normal or error, change nothing.
     */
    private fun onClickUiToggle() {
        when (currentState) {
            // 准备中
            CURRENT_STATE_PREPAREING -> {
                if (mBottomContainer.visibility == View.VISIBLE) {
                    changeUiToPrepareingClear()
                } else {
                    changeUiToPrepareingShow()
                }
            }
            // 播放中
            CURRENT_STATE_PLAYING -> {
                if (mBottomContainer.visibility == View.VISIBLE) {
                    changeUiToPlayingClear()
                } else {
                    changeUiToPlayingShow()
                }
            }
            // 暂停
            CURRENT_STATE_PAUSE -> {
                if (mBottomContainer.visibility == View.VISIBLE) {
                    changeUiToPauseClear()
                } else {
                    changeUiToPauseShow()
                }
            }
            // 播放结束
            CURRENT_STATE_AUTO_COMPLETE -> {
                if (mBottomContainer.visibility == View.VISIBLE) {
                    changeUiToCompleteClear()
                } else {
                    changeUiToCompleteShow()
                }
            }
            // 缓冲中
            CURRENT_STATE_PLAYING_BUFFERING_START -> {
                if (mBottomContainer.visibility == View.VISIBLE) {
                    changeUiToPlayingBufferingClear()
                } else {
                    changeUiToPlayingBufferingShow()
                }
            }
            else -> {
            }
        }
    }

    /**
     * After super updates currentState, applies that state's Show layout and manages the auto-hide
     * countdown. Preparing and playing start it, pause and complete cancel it so the controls stay
     * up, and buffering leaves any running countdown alone.
     */
    override fun setStateAndUi(state: Int) {
        super.setStateAndUi(state)
        when (currentState) {
            // 普通状态
            CURRENT_STATE_NORMAL -> {
                changeUiToNormal()
                if (videoCallBack != null) videoCallBack!!.onNormal()
            }
            // 准备中
            CURRENT_STATE_PREPAREING -> {
                changeUiToPrepareingShow()
                startDismissControlViewTimer()
                if (videoCallBack != null) videoCallBack!!.onPrepare()
            }
            // 播放中
            CURRENT_STATE_PLAYING -> {
                // Marks the flag false once playback has begun.
                isNetwork = false
                changeUiToPlayingShow()
                startDismissControlViewTimer()
                if (videoCallBack != null) videoCallBack!!.onPlaying()
            }
            // 缓冲中
            CURRENT_STATE_PLAYING_BUFFERING_START -> {
                changeUiToPlayingBufferingShow()
                if (videoCallBack != null) videoCallBack!!.onBuffering()
            }
            // 暂停
            CURRENT_STATE_PAUSE -> {
                changeUiToPauseShow()
                cancelDismissControlViewTimer()
                if (videoCallBack != null) videoCallBack!!.onPause()
            }
            // 播放结束
            CURRENT_STATE_AUTO_COMPLETE -> {
                changeUiToCompleteShow()
                cancelDismissControlViewTimer()
                (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).progress = 100
                if (videoCallBack != null) videoCallBack!!.onComplete()
            }
            // 错误
            CURRENT_STATE_ERROR -> {
                changeUiToError()
                if (videoCallBack != null) videoCallBack!!.onError()
            }
            else -> {
            }
        }
    }

    /**
     * 隐藏控制界面
     */
    private fun changeUiToClear() {
        // Shared by the playing and pause Clear layouts. With lockVisible true the lock icon stays
        // visible while the top bar hides; otherwise the lock icon is removed. The thin bar is
        // made invisible here, and each caller then sets its final visibility.
        if (lockVisible){
            mTopContainer.visibility = View.INVISIBLE
            val songLock = findViewById<View>(R.id.lockImage) as ImageView?
            if (songLock != null) {
                songLock.visibility = View.VISIBLE
            }
        } else{
            val songLock = findViewById<View>(R.id.lockImage) as ImageView?
            songLock?.visibility = View.GONE
        }
        // Tells the fullscreen listener true whenever the controls are cleared.
        setFullScreen(true)
        mBottomContainer.visibility = View.GONE
        mStartButton.visibility = View.INVISIBLE
        (findViewById<View>(R.id.ts_title) as TextView).visibility = View.INVISIBLE
        val viddeoLoading = findViewById<View>(R.id.viddeoLoading) as ProgressBar?
        if (viddeoLoading != null) viddeoLoading.visibility = View.INVISIBLE
        (findViewById<View>(R.id.thumb) as RelativeLayout).visibility = View.INVISIBLE

        (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).visibility = View.INVISIBLE
    }

    /**
     * 普通状态处理
     */
    private fun changeUiToNormal() {
        // The lock icon shows only when both lockVisible and isAllowLock are true. While locked,
        // nothing else is touched, so the previous layout stays on screen.
        if (lockVisible){
            if (isAllowLock) {
                findViewById<View>(R.id.lockImage).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.lockImage).visibility = View.GONE
            }
        } else{
            findViewById<View>(R.id.lockImage).visibility = View.GONE
        }
        if (!isAllowLock) {
            mTopContainer.visibility = View.VISIBLE
            mBottomContainer.visibility = View.GONE
            mStartButton.visibility = View.VISIBLE

            (findViewById<View>(R.id.ts_title) as TextView).visibility = View.INVISIBLE
            val viddeoLoading = findViewById<View>(R.id.viddeoLoading) as ProgressBar?
            if (viddeoLoading != null) viddeoLoading.visibility = View.INVISIBLE

            (findViewById<View>(R.id.thumb) as RelativeLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).visibility = View.INVISIBLE

            updateStartImage()
        }
    }

    /**
     * 准备状态显示处理
     */
    private fun changeUiToPrepareingShow() {
        // Like the other Show methods, the lock icon depends only on lockVisible, and the rest is
        // skipped while locked. This layout shows the title text and the loading spinner.
        if (lockVisible){
            findViewById<View>(R.id.lockImage).visibility = View.VISIBLE
        } else{
            findViewById<View>(R.id.lockImage).visibility = View.GONE
        }
        if (!isAllowLock) {
            mTopContainer.visibility = View.VISIBLE
            mBottomContainer.visibility = View.VISIBLE
            mStartButton.visibility = View.INVISIBLE

            (findViewById<View>(R.id.ts_title) as TextView).visibility = View.VISIBLE
            val viddeoLoading = findViewById<View>(R.id.viddeoLoading) as ProgressBar?
            if (viddeoLoading != null) viddeoLoading.visibility = View.VISIBLE

            (findViewById<View>(R.id.thumb) as RelativeLayout).visibility = View.INVISIBLE
            (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).visibility = View.INVISIBLE
        }
    }


    /**
     * Unlike the other Clear methods, it does not touch ts_title or the loading spinner, so they
     * keep their preparing visibility. backPending is checked after lockVisible, so it can turn
     * the top bar back on.
     */
    private fun changeUiToPrepareingClear() {
        if (lockVisible){
            mTopContainer.visibility = View.INVISIBLE
        }
        if (backPending) {
            mTopContainer.visibility = View.VISIBLE
            backPending = false
        }
        mBottomContainer.visibility = View.GONE
        findViewById<View>(R.id.lockImage).visibility = View.INVISIBLE
        mStartButton.visibility = View.INVISIBLE

        (findViewById<View>(R.id.thumb) as RelativeLayout).visibility = View.INVISIBLE
        (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).visibility = View.INVISIBLE

    }

    /**
     * 暂停状态显示
     */
    private fun changeUiToPauseShow() {
        if (lockVisible){
            findViewById<View>(R.id.lockImage).visibility = View.VISIBLE
        } else{
            findViewById<View>(R.id.lockImage).visibility = View.GONE
        }
        if (!isAllowLock) {
            mTopContainer.visibility = View.VISIBLE
            mBottomContainer.visibility = View.VISIBLE
            mStartButton.visibility = View.VISIBLE

            (findViewById<View>(R.id.ts_title) as TextView).visibility = View.INVISIBLE
            val viddeoLoading = findViewById<View>(R.id.viddeoLoading) as ProgressBar?
            if (viddeoLoading != null) viddeoLoading.visibility = View.INVISIBLE

            (findViewById<View>(R.id.thumb) as RelativeLayout).visibility = View.INVISIBLE
            (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).visibility = View.INVISIBLE
            updateStartImage()
        }
    }

    /**
     * changeUiToClear must run first, because it hides the thin bar; the branch below then decides
     * the bar's final visibility.
     */
    private fun changeUiToPauseClear() {
        changeUiToClear()
        if (backPending) {
            (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).visibility = View.GONE
            mBackButton.visibility = View.VISIBLE
            backPending = false
        } else {
            (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).visibility = View.VISIBLE
        }
    }

    /**
     * 缓冲状态隐藏处理
     */
    private fun changeUiToPlayingBufferingClear() {
        // Keeps the title and the loading spinner visible even while the other controls are
        // cleared, so buffering remains visible.
        if (lockVisible){
            mTopContainer.visibility = View.INVISIBLE
        }

        mBottomContainer.visibility = View.GONE
        mStartButton.visibility = View.INVISIBLE
        findViewById<View>(R.id.lockImage).visibility = View.INVISIBLE

        (findViewById<View>(R.id.ts_title) as TextView).visibility = View.VISIBLE
        val viddeoLoading = findViewById<View>(R.id.viddeoLoading) as ProgressBar?
        if (viddeoLoading != null) viddeoLoading.visibility = View.VISIBLE
        val relativeLayout = findViewById<View>(R.id.thumb) as RelativeLayout
        relativeLayout.visibility = View.INVISIBLE
        if (backPending) {
            (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).visibility = View.GONE
            mTopContainer.visibility = View.VISIBLE
            mBackButton.visibility = View.VISIBLE
            backPending = false
        } else {
            (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).visibility = View.VISIBLE
        }
        updateStartImage()
    }

    /**
     * 缓冲状态显示处理
     */
    private fun changeUiToPlayingBufferingShow() {
        // Same shape as the preparing Show layout: title and spinner visible, start button hidden.
        if (lockVisible){
            findViewById<View>(R.id.lockImage).visibility = View.VISIBLE
        } else{
            findViewById<View>(R.id.lockImage).visibility = View.GONE
        }
        if (!isAllowLock) {
            mTopContainer.visibility = View.VISIBLE
            mBottomContainer.visibility = View.VISIBLE
            mStartButton.visibility = View.INVISIBLE

            (findViewById<View>(R.id.ts_title) as TextView).visibility = View.VISIBLE
            val viddeoLoading = findViewById<View>(R.id.viddeoLoading) as ProgressBar?
            if (viddeoLoading != null) viddeoLoading.visibility = View.VISIBLE
            (findViewById<View>(R.id.thumb) as RelativeLayout).visibility = View.INVISIBLE
            (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).visibility = View.INVISIBLE
        }
    }

    /**
     * 正在播放状态显示处理
     */
    private fun changeUiToPlayingShow() {
        // The only Show layout that calls setFullScreen(false); it pairs with the true sent by
        // changeUiToClear and by the auto-hide task.
        if (lockVisible){
            findViewById<View>(R.id.lockImage).visibility = View.VISIBLE
        } else{
            findViewById<View>(R.id.lockImage).visibility = View.GONE
        }
        if (!isAllowLock) {
            setFullScreen(false)
            mTopContainer.visibility = View.VISIBLE
            mBottomContainer.visibility = View.VISIBLE
            mStartButton.visibility = View.VISIBLE

            (findViewById<View>(R.id.ts_title) as TextView).visibility = View.INVISIBLE
            val viddeoLoading = findViewById<View>(R.id.viddeoLoading) as ProgressBar?
            if (viddeoLoading != null) viddeoLoading.visibility = View.INVISIBLE

            (findViewById<View>(R.id.thumb) as RelativeLayout).visibility = View.INVISIBLE
            (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).visibility = View.INVISIBLE
            // Runs last so it can override the start button's visibility set just above. While
            // playing it hides the start button again, even though the line before made it
            // visible.
            updateStartImage()
        }
    }

    /**
     * 正在播放状态隐藏处理
     */
    private fun changeUiToPlayingClear() {
        // Same order as the pause Clear: clear everything first, then set the thin bar to VISIBLE,
        // or to GONE when backPending is true.
        changeUiToClear()
        if (backPending) {
            (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).visibility = View.GONE
            mBackButton.visibility = View.VISIBLE
            backPending = false
        } else {
            (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).visibility = View.VISIBLE
        }
    }

    /**
     * 自动播放结束后处理
     */
    private fun changeUiToCompleteShow() {
        // Looks up the lock icon with a null check, so a layout without lockImage is tolerated
        // here. The thumbnail is shown again at the end of playback.
        if (lockVisible){
            val view = findViewById<View>(R.id.lockImage) as ImageView?
            if (view != null) {
                view.visibility = View.VISIBLE
            }
        } else{
            val view = findViewById<View>(R.id.lockImage) as ImageView?
            if (view != null) {
                view.visibility = View.GONE
            }
        }
        if (!isAllowLock) {
            mTopContainer.visibility = View.VISIBLE
            mBottomContainer.visibility = View.VISIBLE
            mStartButton.visibility = View.VISIBLE

            (findViewById<View>(R.id.ts_title) as TextView).visibility = View.INVISIBLE
            val viddeoLoading = findViewById<View>(R.id.viddeoLoading) as ProgressBar?
            if (viddeoLoading != null) viddeoLoading.visibility = View.INVISIBLE

            (findViewById<View>(R.id.thumb) as RelativeLayout).visibility = View.VISIBLE
            (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).visibility = View.INVISIBLE

            updateStartImage()
        }
    }

    /**
     * 播放完后处理
     */
    private fun changeUiToCompleteClear() {
        // Even when cleared, the start button and thumbnail stay visible after completion; only
        // the bars, lock icon, title and spinner hide.
        if (lockVisible){
            mTopContainer.visibility = View.INVISIBLE
        }
        mBottomContainer.visibility = View.GONE
        mStartButton.visibility = View.VISIBLE
        val view = findViewById<View>(R.id.lockImage) as ImageView?
        view?.visibility = View.INVISIBLE

        val textView = findViewById<View>(R.id.ts_title) as TextView?

        textView?.visibility = View.INVISIBLE
        val viddeoLoading = findViewById<View>(R.id.viddeoLoading) as ProgressBar?
        viddeoLoading?.visibility = View.INVISIBLE

        val relativeLayout = findViewById<View>(R.id.thumb) as RelativeLayout?
        relativeLayout?.visibility = View.VISIBLE
        if (backPending) {
            (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).visibility = View.GONE
            mTopContainer.visibility = View.VISIBLE
            mBackButton.visibility = View.VISIBLE
            backPending = false
        } else {
            (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).visibility = View.VISIBLE
        }
        updateStartImage()
    }

    /**
     * 错误状态处理
     */
    private fun changeUiToError() {
        // The lock icon is always GONE here, whatever lockVisible holds.
        if (lockVisible){
            mTopContainer.visibility = View.INVISIBLE
        }
        if (backPending) {
            mTopContainer.visibility = View.VISIBLE
            backPending = false
        }
        mBottomContainer.visibility = View.GONE
        mStartButton.visibility = View.VISIBLE
        findViewById<View>(R.id.lockImage).visibility = View.GONE

        val textView = findViewById<View>(R.id.ts_title) as TextView?

        textView?.visibility = View.INVISIBLE
        val viddeoLoading = findViewById<View>(R.id.viddeoLoading) as ProgressBar?
        viddeoLoading?.visibility = View.INVISIBLE

        val relativeLayout = findViewById<View>(R.id.thumb) as RelativeLayout?
        relativeLayout?.visibility = View.INVISIBLE
        (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar).visibility = View.INVISIBLE
        updateStartImage()
    }


    /**
     * Playing hides the big start button; error shows the error selector; any other state shows
     * the play selector. The small icon is video_small_play only while playing, matching the
     * pairing in playPause.
     */
    private fun updateStartImage() {
        if (currentState == CURRENT_STATE_PLAYING) {
            mStartButton.visibility = View.GONE
            smallPlayImage.setImageResource(R.drawable.video_small_play)
        } else if (currentState == CURRENT_STATE_ERROR) {
            mStartButton.setImageResource(R.drawable.video_click_error_selector)
            smallPlayImage.setImageResource(R.drawable.video_small_pause)
        } else {
            mStartButton.setImageResource(R.drawable.video_click_play_selector)
            smallPlayImage.setImageResource(R.drawable.video_small_pause)
        }
    }

    /**
     * Goes through the lock icon's click listener, so the icon change, the layout change and the
     * broadcasts happen exactly as for a user tap.
     */
    fun toggleLock() {
        (findViewById<View>(R.id.lockImage) as ImageView).performClick()
    }

    /**
     * Sets the text of the title view, which is separate from the ts_title view toggled by the
     * layouts.
     */
    fun setTitleText(value: String?) {
        val textView = findViewById<View>(R.id.title) as TextView
        textView.text = value
    }

    /**
     * The old pair is cancelled first, because a cancelled Timer cannot be scheduled again and a
     * TimerTask runs at most once. So each call builds a fresh Timer and task, restarting the full
     * 5000 ms.
     */
    private fun startDismissControlViewTimer() {
        cancelDismissControlViewTimer()
        dismissTimer = Timer()
        dismissTask = DismissControlViewTimerTask()
        dismissTimer!!.schedule(dismissTask, 5000)
    }

    /**
     * Cancels the timer and task but keeps the references; the next start replaces them. It also
     * stops the play-lock timer, so any countdown pause halts both.
     */
    private fun cancelDismissControlViewTimer() {
        if (dismissTimer != null) {
            dismissTimer!!.cancel()
        }
        if (dismissTask != null) {
            dismissTask!!.cancel()
        }
        cancelPlayLockTimer()
    }

    /**
     * Receives true when the controls are cleared and false when the playing controls are shown.
     */
    interface ShowFullScreen {
        fun onFullScreenChanged(isFullScreen: Boolean)
    }

    /**
     * 全屏切换监听
     *
     * @param mShowFullScreen
     */
    fun setOnShowFullScreen(mShowFullScreen: ShowFullScreen) {
        this.fullScreenListener = mShowFullScreen
    }

    /**
     * 通知全屏切换
     *
     * @param isforScreen
     */
    fun setFullScreen(isforScreen: Boolean) {
        // Only forwards the value to the listener, if one is set; no layout changes here.
        if (fullScreenListener != null) {
            fullScreenListener!!.onFullScreenChanged(isforScreen)
        }
    }

    /**
     * 是否循环播放
     *
     * @param onCheckListener
     */
    fun setPlayCircleListener(onCheckListener: CompoundButton.OnCheckedChangeListener) {
        (findViewById<View>(R.id.playCircle) as AppCompatCheckBox).setOnCheckedChangeListener(onCheckListener)
    }

    /**
     * Setting isChecked also fires any listener added through setPlayCircleListener.
     */
    fun setPlayCircleChecked(isCheck: Boolean) {
        (findViewById<View>(R.id.playCircle) as AppCompatCheckBox).isChecked = isCheck
    }

    /**
     * 锁仙定时器
     */
    var mTimerPlayLock: Timer? = null
    /**
     * 锁仙timerTask
     */
    var mTimerTask_play_lock: TimerTask? = null


    /**
     * run executes on the Timer's own thread. It checks the state there, then posts the view
     * changes to the UI thread with Activity.runOnUiThread. If the context is not an Activity,
     * nothing happens.
     */
    inner class DismissControlViewTimerTask : TimerTask() {

        override fun run() {
            val activityContext = context

            // The normal, error and completed layouts are left alone, so their controls stay up.
            if (currentState != CURRENT_STATE_NORMAL
                    && currentState != CURRENT_STATE_ERROR
                    && currentState != CURRENT_STATE_AUTO_COMPLETE) {
                if (activityContext != null && activityContext is Activity) {
                    (activityContext as Activity).runOnUiThread(Runnable {
                        // Repeats the Clear layout inline but leaves the title and loading spinner
                        // as they were.
                        mBottomContainer.visibility = View.GONE
                        if (lockVisible){
                            mTopContainer.visibility = View.INVISIBLE
                        }
                        if (backPending) {
                            (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar?)?.visibility = View.GONE
                            mTopContainer.visibility = View.VISIBLE
                            mBackButton.visibility = View.VISIBLE
                            backPending = false
                        } else {
                            (findViewById<View>(R.id.videoButoomProgressbar) as ProgressBar?)?.visibility = View.VISIBLE
                        }
                        mStartButton.visibility = View.INVISIBLE
                        setFullScreen(true)
                        val songLock = findViewById<View>(R.id.lockImage) as ImageView?
                        if (songLock != null) {
                            songLock.visibility = View.INVISIBLE
                        }
                        // Hiding the controls also hides the time display, and other components
                        // are told through the same "drabedex_time_show" broadcast as on tap.
                        timeShow = false
                        val intent = Intent()
                        intent.action = "drabedex_time_show"
                        intent.putExtra("time_show", timeShow)
                        if (playerContext != null) {
                            playerContext!!.sendBroadcast(intent)
                        }

                        // Message what = 2 is the same id that startPlayLockTimer sends. It is
                        // removed from messageHandler when the lock icon is not shown.
                        if (!lockVisible) {
                            messageHandler.removeMessages(2)
                        }
                    })
                }
            }
        }
    }


    /**
     * Posts message what = 2 to messageHandler from the timer thread after 3000 ms; how that
     * message is handled is up to MessageHandlerCallback.
     */
    private fun startPlayLockTimer() {
        mTimerPlayLock = Timer()
        mTimerTask_play_lock = object : TimerTask() {
            override fun run() {
                val me = messageHandler.obtainMessage()
                me.what = 2
                messageHandler.sendMessage(me)
            }
        }
        mTimerPlayLock!!.schedule(mTimerTask_play_lock, 3000)
    }

    /**
     * Unlike the dismiss pair, both references are set to null after cancelling.
     */
    private fun cancelPlayLockTimer() {
        if (mTimerPlayLock != null) {
            mTimerPlayLock!!.cancel()
            mTimerPlayLock = null
        }

        if (mTimerTask_play_lock != null) {
            mTimerTask_play_lock!!.cancel()
            mTimerTask_play_lock = null
        }
    }


    /**
     * Leaving fullscreen by back only calls quitFullscreen; super is not called.
     */
    override fun onBackFullscreen() {
        quitFullscreen()
    }

    /**
     * Returns null when the layout has no title view.
     */
    fun getTitleTextView(): TextView? {
        return findViewById<View>(R.id.title) as TextView?
    }

    /**
     * Looks the lock icon up again on every read instead of caching it.
     */
    val songLock: ImageView? get() {
        return findViewById<View>(R.id.lockImage) as ImageView?
    }

    /**
     * Reports the same flag that the lock icon's click handler toggles.
     */
    fun isLock(): Boolean {
        return isAllowLock
    }

}
