/*
 * Drives the full-screen audio player screen on top of the shared AudioService object, which holds
 * the song list, the current position and the album info. onCreate reads the launch extras, stores
 * the album in AudioService and then calls initPlay, which replaces the list or reuses it, starts
 * or resumes playback, and loads the cover and the favorite state. Playback callbacks from
 * NotifyPlayState, such as onPrepare, onPlayStart, onProgress, onBuffer and onPlayPause, keep the
 * seek bar, the time labels, the two play checkboxes and the rotating cover in step with the
 * service. onClick routes every button and sleep-timer option. Preferences in PrefsHelper carry
 * the first-run guide flag, the loop mode and the sleep-timer choice between launches.
 */
package com.peldalor.video.main.ui.play

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatSeekBar
import android.support.v7.widget.AppCompatTextView
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.DrawerLayout
import cn.jpush.android.api.JPushInterface
import com.zenrarel.module.common.base.BaseApplication
import com.zenrarel.module.common.base.ViewManager
import com.zenrarel.module.common.dialog.OnDialogDismissListener
import com.zenrarel.module.common.glide.ImageLoader
import com.zenrarel.module.common.util.PrefsHelper
import com.zenrarel.module.common.util.SoundPlayer
import com.zenrarel.module.common.util.ToastUtils
import com.google.gson.Gson
import com.peldalor.video.main.R
import com.peldalor.video.main.api.AlbumRepository
import com.peldalor.video.main.base.NotifyPlayState
import com.peldalor.video.main.base.PlayerReceiver
import com.peldalor.video.main.db.DownloadRepository
import com.peldalor.video.main.dialog.NetworkErrorDialog
import com.peldalor.video.main.dialog.PlaylistDialog
import com.peldalor.video.main.dialog.ShareDialog
import com.peldalor.video.main.dialog.VipDialog
import com.peldalor.video.main.entity.DbAlbumInfo
import com.peldalor.video.main.entity.PushExtras
import com.peldalor.video.main.entity.db_entity.DbEntitySongInfo
import com.peldalor.video.main.listener.OnButtonClickListener
import com.peldalor.video.main.service.AudioService
import com.peldalor.video.main.ui.MainActivity
import com.peldalor.video.main.ui.user.LoginActivity
import com.peldalor.video.main.ui.vip.VipActivity
import com.peldalor.video.main.utils.AdManager
import com.peldalor.video.main.utils.EventTracker
import com.peldalor.video.main.utils.NetworkHelper
import com.peldalor.video.main.utils.TimeFormatter
import com.peldalor.video.main.widget.RotationImageView
import com.peldalor.video.main.widget.SimpleSeekBarChangeListener
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

/**
 * The layout id comes in through the constructor default, so the base class can read contentViewId
 * without an override in the body.
 */
class ListenerPlayerActivity(override val contentViewId: Int = R.layout.activity_audio_player) :
    NotifyPlayState() {


    /**
     * Set from the "play_type" extra in onCreate. The values 1, 2 and 3 make initPlay load the
     * list passed in the intent. Any other value, including the default 0, reuses the list already
     * in AudioService.
     */
    private var playType = 0
    private val shared = PrefsHelper.getInstance()
    /**
     * Built once on first use, so each mobile-network prompt reuses the same dialog instance.
     */
    private val netDialog by lazy { NetworkErrorDialog() }
    /**
     * Kept after the playlist is opened so onPlayStart can move its highlight to the new position.
     * It stays null until the playlist button is tapped.
     */
    private var moreDialog: PlaylistDialog? = null


    override fun onPlayStart(position: Int) {
        super.onPlayStart(position)
        moreDialog?.updatePosition(position)
        // musicControl and musicState are two play toggles for the same state, so every playback
        // callback sets both.
        findViewById<AppCompatCheckBox>(R.id.musicControl).isChecked = true
        findViewById<AppCompatCheckBox>(R.id.musicState).isChecked = true
        val titleView = findViewById<TextView>(R.id.playTitle)
        val data = AudioService.currentSong
        titleView.text = data?.title
        AudioService.resume(this)
        val impl = findViewById<RotationImageView>(R.id.playCover)
        impl?.startAnimator()

        val info = AudioService.currentSong
        if (null != info) {
            val dbAlbumInfo = AudioService.albumInfo
            // The current song borrows the album's cover image. If albumInfo is null, imageUrl is
            // set to null.
            info.imageUrl = dbAlbumInfo?.group_image2
        }

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 is handled here, and the VIP button is hidden only when the stored
        // user is now a VIP. A null user leaves it shown.
        if (requestCode == 1 && DownloadRepository.getUser()?.isVip() == true) {
            findViewById<AppCompatTextView>(R.id.goVip).visibility = View.GONE
        }
    }
    override fun onPrepare(position: Int) {
        super.onPrepare(position)

        // A new track is loading, so the seek bar and both time labels go back to the placeholder
        // until onProgress sends real values.
        findViewById<AppCompatSeekBar>(R.id.seekBarTime).progress = 0
        findViewById<TextView>(R.id.totalTime).setText(R.string.timePlaceHode)
        findViewById<TextView>(R.id.tvTime).setText(R.string.timePlaceHode)

        val titleView = findViewById<TextView>(R.id.playTitle)
        val data = AudioService.currentSong
        titleView.text = data?.title
    }

    /**
     * Starts playback for this launch, then loads the album-level UI. The part after the when
     * block needs AudioService.albumInfo, which onCreate sets before calling here.
     */
    private fun initPlay(songInfoList: ArrayList<DbEntitySongInfo>?, nowPlayPosition: Int) {
        when {
            playType == 1 || playType == 2 || playType == 3 -> {
                // A null or empty list leaves the service's current list and playback untouched.
                if (!songInfoList.isNullOrEmpty()) {
                    val service = AudioService
                    service.musicList.clear()
                    service.musicList.addAll(songInfoList)
                    findViewById<RotationImageView>(R.id.playCover)?.startAnimator()
                    // The "window" extra defaults to true, so playback starts at the given
                    // position unless the caller passes false explicitly.
                    if (intent.getBooleanExtra("window", true)) {
                        service.playAt(this, nowPlayPosition)
                    }
                }
            }
            else -> {
                findViewById<RotationImageView>(R.id.playCover)?.startAnimator()
                // On the first run the guide is shown instead of starting playback. The guide's
                // last step starts playback itself.
                if (!shared.getBoolean("isFirstMusic")) {
                    showGuide()
                } else {
                    with(AudioService) {
                        // If the requested track is already playing, it is resumed rather than
                        // restarted, so a reopened player keeps its position.
                        if (isPlaying() && currentPosition == nowPlayPosition) {
                            resume(this@ListenerPlayerActivity)
                        } else {
                            playAt(this@ListenerPlayerActivity, nowPlayPosition)
                        }
                    }
                }
            }
        }

        // Without album info, the favorite state and the cover are not loaded.
        val dbAlbumInfo = AudioService.albumInfo ?: return
        // The favorite state is looked up per album and song. currentSong must be non-null here,
        // because the !! throws otherwise.
        findViewById<AppCompatCheckBox>(R.id.favoriteImageView).isChecked =
            DownloadRepository.isFavorite(dbAlbumInfo.albumId, AudioService.currentSong!!.songId)
        val c0 = com.c.b.b.e0
        c0.p(dbAlbumInfo.albumId, 0)

        // group_image2 must be non-null. A value that already holds the default image prefix is
        // used as is. A bare value gets the prefix in front, so "abc.png" becomes the prefix
        // followed by "abc.png".
        if (dbAlbumInfo.group_image2!!.contains("http://images.example/image/default/")) {
            ImageLoader.loadImage(
                dbAlbumInfo.group_image2,
                findViewById(R.id.playCover),
                R.drawable.audio_bg_pic
            )
        } else {
            ImageLoader.loadImage(
                "${"http://images.example/image/default/"}${dbAlbumInfo.group_image2}",
                findViewById(R.id.playCover),
                R.drawable.audio_bg_pic
            )
        }
        c0.e(dbAlbumInfo.albumId)

    }

    /**
     * Runs after the base class's own check. Only a non-VIP result resets the progress UI and
     * offers the VIP dialog.
     */
    override fun onCheckVip() {
        super.onCheckVip()
        if (!isVip()) {
            ToastUtils.showToast(this, "小朋友，您还不是VIP哦...")
            findViewById<AppCompatSeekBar>(R.id.seekBarTime).progress = 0
            findViewById<TextView>(R.id.totalTime).setText(R.string.timePlaceHode)
            findViewById<TextView>(R.id.tvTime).setText(R.string.timePlaceHode)
            val dialog = VipDialog.newInstance(0)
            dialog.setSize(330, 228).show(supportFragmentManager)
            // Button type 100 opens the VIP page and 200 opens login. Any other type only closes
            // the dialog without navigating.
            dialog.setOnButtonClickListener(object : OnButtonClickListener {
                override fun onButtonClick(type: Int) {
                    if (type == 100) {
                        startActivity(Intent(this@ListenerPlayerActivity, VipActivity::class.java))
                    } else if (type == 200) {
                        startActivity(Intent(this@ListenerPlayerActivity, LoginActivity::class.java))
                    }

                }

            })
        }
    }

    /**
     * Returns true when there is no valid current song, for example an empty list or a position of
     * 5 in a list of 5. Only songs with vipType 3 need a VIP user, and a missing user counts as
     * non-VIP.
     */
    private fun isVip(): Boolean {
        val service = AudioService
        if (service.musicList.isNullOrEmpty() || service.currentPosition >= service.musicList.size) return true
        val data = service.musicList[service.currentPosition]
        // VIP-only songs need a logged-in VIP user
        if (data.vipType == 3) {
            return DownloadRepository.getUser()?.isVip() ?: false
        }
        return true
    }


    /**
     * Pauses playback before asking whether mobile data may be used.
     */
    override fun onMobileNetwork() {
        super.onMobileNetwork()
        findViewById<AppCompatSeekBar>(R.id.seekBarTime).progress = 0
        findViewById<TextView>(R.id.totalTime).setText(R.string.timePlaceHode)
        findViewById<TextView>(R.id.tvTime).setText(R.string.timePlaceHode)
        AudioService.pause(this)
        if (!netDialog.isDetached) {
            // setOutCancel(false) keeps the dialog from closing on an outside tap, so the user
            // must pick a button.
            netDialog.setSize(300, 170).setOutCancel(false).show(supportFragmentManager)
            netDialog.setOnButtonClickListener(object : OnButtonClickListener {
                override fun onButtonClick(type: Int) {
                    // Button 0 allows mobile data and resumes playback. Any other button closes
                    // the player.
                    if (type == 0) {
                        NetworkHelper.allowMobileNetwork()
                        AudioService.play(this@ListenerPlayerActivity)
                    } else {
                        finish()
                    }
                }
            })
        }
    }

    override fun onLoadError() {
        super.onLoadError()
        findViewById<RotationImageView>(R.id.playCover)?.pauseAnimator()
        ToastUtils.showToast(this, "加载错误，请稍后再试...")
    }

    /**
     * Builds a two-step highlight guide over the download button and then the favorite button.
     * Each step plays its own voice clip.
     */
    private fun showGuide() {
        com.a.a.a.b.b(this)
            .f("page2")
            .b(false)
            .a(
                com.a.a.a.f.a.D()
                    .h(
                        findViewById<AppCompatImageView>(R.id.projection),
                        com.a.a.a.f.b.a.OVAL
                    )
                    .I(R.layout.music_guide_one)
                    .J(object : com.a.a.a.e.d {
                        override fun a(view: View, controller: com.app.hubert.guide.core.b) {
                            // The player is paused while the guide's voice clips play.
                            AudioService.pause(this@ListenerPlayerActivity)
                            SoundPlayer.play(R.raw.download_guid)
                            view.findViewById<AppCompatImageButton>(R.id.next)
                                .setOnClickListener(NextButtonListener(controller))
                        }
                    })
                    .G(false)
            )
            .a(
                com.a.a.a.f.a.D()
                    .h(
                        findViewById<AppCompatCheckBox>(R.id.favoriteImageView),
                        com.a.a.a.f.b.a.CIRCLE
                    )
                    .I(R.layout.music_guide_two)
                    .J(object : com.a.a.a.e.d {
                        override fun a(view: View, controller: com.app.hubert.guide.core.b) {
                            //停止前面的音乐 播放新的引导音乐
                            SoundPlayer.stop()
                            SoundPlayer.play(R.raw.favorite_guide)
                            view.findViewById<View>(R.id.next).setOnClickListener(object :
                                View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // The last "next" tap ends the guide and starts the music that
                                    // initPlay held back on the first run. It then calls onResume
                                    // again to re-register the receiver and broadcast.
                                    SoundPlayer.stop()
                                    controller.k()
                                    shared.putBoolean("isFirstMusic", true)
                                    AudioService.play(this@ListenerPlayerActivity)
                                    onResume()
                                }
                            })
                        }
                    })
                    .G(false)
            )
            .j()
        // The flag is saved right after the guide is built, so later launches skip the guide even
        // if the user never taps through it.
        shared.putBoolean("isFirstMusic", true)
    }


    override fun onPlayPause(position: Int, extr: String) {
        super.onPlayPause(position, extr)
        findViewById<AppCompatCheckBox>(R.id.musicControl).isChecked = false
        findViewById<AppCompatCheckBox>(R.id.musicState).isChecked = false
        // Unlike most other calls on playCover, this one has no null-safe operator, so a layout
        // without playCover would throw here.
        findViewById<RotationImageView>(R.id.playCover).pauseAnimator()
    }

    override fun onProgress(nowTime: Long, total: Long, position: Int) {
        super.onProgress(nowTime, total, position)
        findViewById<AppCompatCheckBox>(R.id.musicControl).isChecked = true
        findViewById<AppCompatCheckBox>(R.id.musicState).isChecked = true
        findViewById<RotationImageView>(R.id.playCover).startAnimator()
        // Any progress tick means audio is playing, so the pause-time ad area and the VIP prompt
        // are hidden.
        findViewById<FrameLayout>(R.id.aderverContainer).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.goVip).visibility = View.GONE

        val titleView = findViewById<TextView>(R.id.playTitle)
        val data = AudioService.currentSong
        titleView.text = data?.title
        // Progress is a percentage of the track. For example, nowTime 30000 of total 120000 gives
        // 0.25 × 100 = 25.
        findViewById<AppCompatSeekBar>(R.id.seekBarTime).progress =
            (nowTime / total.toFloat() * 100).toInt()
        findViewById<TextView>(R.id.totalTime).text = TimeFormatter.format(total)
        findViewById<TextView>(R.id.tvTime).text = TimeFormatter.format(nowTime)
    }

    override fun onBuffer(bufferTime: Long, totalTime: Long) {
        super.onBuffer(bufferTime, totalTime)
        // Buffered length uses the same percentage scale as progress, so the two can be compared
        // in the seek listener.
        findViewById<AppCompatSeekBar>(R.id.seekBarTime)?.secondaryProgress =
            (bufferTime / totalTime.toFloat() * 100).toInt()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when {
            // Back on key-down stops the player through exitPlayer and closes the screen. The
            // event still goes to super, and that result is returned.
            keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN -> {
                AudioService.exitPlayer(this@ListenerPlayerActivity)
                finish()
                super.onKeyDown(keyCode, event)
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }


    override fun onCreate(paramBundle: Bundle?) {
        super.onCreate(paramBundle)
        // The push payload is handled before the launch extras are read. Its album lookup runs
        // through AlbumRepository with NotificationCallback.
        handlePushIntent()
        playType = intent.getIntExtra("play_type", 0)
        val pos = intent.getIntExtra("pos", 0)
        val data = intent.getParcelableArrayListExtra<DbEntitySongInfo>("data")
        val albumInfo = intent.getParcelableExtra<DbAlbumInfo>("albumInfo")
        // The album must be stored in AudioService before initPlay, which reads it from there.
        with(AudioService) {
            updateAlbumInfo(albumInfo)
        }
        initPlay(data, pos)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<FrameLayout>(R.id.aderverContainer).visibility = View.GONE
        // Frees the banner ad in slot 0 that onClick may have shown while paused.
        AdManager.getAd(0).destroy(0)
        findViewById<RotationImageView>(R.id.playCover)?.pauseAnimator()
    }


    override fun onPause() {
        super.onPause()
        // The receiver is registered only while this screen is in the foreground, and each pause
        // or resume also sends a visibility broadcast.
        PlayerReceiver.unregister(this)
        sendBroadcast(Intent("VISIBILITY"))
        // Without album info, nothing else runs on pause.
        val albumId = AudioService.albumInfo?.albumId ?: return
        val c0 = com.c.b.b.e0
        c0.f(albumId)
        c0.d(19)
    }

    override fun onResume() {
        super.onResume()
        PlayerReceiver.register(this)
        sendBroadcast(Intent("UN_VISIBILITY"))
    }

    override fun initView() {
        com.c.b.b.e0.c(19)
        // Restores the single-loop checkbox from the "singlePlay" value that the playModel click
        // saves.
        findViewById<AppCompatCheckBox>(R.id.playModel).isChecked = shared.getBoolean("singlePlay")
        refreshTimeState()
        findViewById<AppCompatSeekBar>(R.id.seekBarTime).setOnSeekBarChangeListener(object : SimpleSeekBarChangeListener() {
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // A seek is applied only inside the buffered part. For example, with 60 buffered,
                // a release at 40 seeks, while a release at 70 is ignored and the thumb stays
                // where it was dropped.
                if (seekBar.progress < seekBar.secondaryProgress) AudioService
                    .seekTo(this@ListenerPlayerActivity, seekBar.progress)
            }
        })
    }


    /**
     * Re-marks the sleep-timer options. Every child of timeContainer must be an AppCompatCheckBox
     * whose tag is a numeric string, or the cast or toInt throws.
     */
    private fun refreshTimeState() {
        val container = findViewById<ConstraintLayout>(R.id.timeContainer)
        for (i in 0 until container.childCount) {
            val view = findViewById<ConstraintLayout>(R.id.timeContainer).getChildAt(i)
            view as AppCompatCheckBox
            view.isChecked = false
            val tag = view.tag as String
            // Only the option whose tag equals the stored TIME_PLAY_TAG stays checked. Tag "0"
            // gets the play_time_set icon and any other match gets play_time.
            if (tag.toInt() == shared.getInt("TIME_PLAY_TAG")) {
                findViewById<AppCompatImageView>(R.id.timeIcon).setImageResource(if (tag == "0") R.drawable.play_time_set else R.drawable.play_time)
                view.isChecked = true
            }
        }
    }

    // Reports a JPush notification click and loads the album it points to
    private fun handlePushIntent() {
        val data = intent.data
        if (null != data) {
            // The intent's data URI string is the payload. The "JMessageExtra" bundle value is
            // read only when that string is empty.
            var extra = data.toString()
            if (TextUtils.isEmpty(extra)) if (null != intent.extras) {
                val bundle: Bundle = intent.extras!!
                extra = bundle.getString("JMessageExtra") ?: ""
            }
            if (TextUtils.isEmpty(extra)) return
            try {
                val jsonObject = JSONObject(extra)
                val nMsgId = jsonObject.optString("msg_id").toString()
                // rom_type is read as an int and narrowed to a byte for the open report.
                val nType = jsonObject.optInt("rom_type").toByte()
                val nextras = jsonObject.optString("n_extras").toString()
                val pushExtras = Gson().fromJson(nextras, PushExtras::class.java)
                // The album is fetched only when n_extras parses to a PushExtras object. The open
                // report is sent either way.
                if (null != pushExtras) {
                    AlbumRepository.getAlbumInfo(pushExtras.id, NotificationCallback(pushExtras, this))
                }
                JPushInterface.reportNotificationOpened(this, nMsgId, nType)
            } catch (e: JSONException) {
            }
        }
    }

    /**
     * Picks the action by comparing the tapped view with views looked up by id. Any view that
     * matches none of them falls to the else branch and is treated as a sleep-timer option.
     */
    fun onClick(v: View?) {
        when (v) {
            findViewById<AppCompatCheckBox>(R.id.musicControl) -> {
                // By the time onClick runs, the checkbox already shows its new state, so checked
                // means the user wants playback.
                findViewById<AppCompatCheckBox>(R.id.musicState).isChecked =
                    findViewById<AppCompatCheckBox>(R.id.musicControl).isChecked
                if (findViewById<AppCompatCheckBox>(R.id.musicControl).isChecked) {
                    findViewById<RotationImageView>(R.id.playCover)?.startAnimator()
                    AudioService.resume(this)
                    //点击播放的时候，隐藏广告布局
                    findViewById<FrameLayout>(R.id.aderverContainer).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.goVip).visibility = View.GONE
                } else {
                    // Pausing shows the ad area only for users who are not VIP, including the case
                    // where no user is stored.
                    if (DownloadRepository.getUser()?.isVip() != true) {
                        if (AdManager.getAd(0).isEnabled()) {
                            findViewById<FrameLayout>(R.id.aderverContainer).apply {
                                visibility = View.VISIBLE
                                AdManager.getAd(0).showBanner(
                                    this@ListenerPlayerActivity,
                                    "AD_SLOT_ID",
                                    "5",
                                    this@ListenerPlayerActivity.findViewById(R.id.aderverContainer),
                                    this@ListenerPlayerActivity.findViewById(R.id.goVip)
                                )
                            }
                        } else {
                            // With ads turned off, the container is still made visible but no
                            // banner is loaded into it.
                            findViewById<FrameLayout>(R.id.aderverContainer).visibility = View.VISIBLE
                        }
                    }

                    findViewById<RotationImageView>(R.id.playCover)?.pauseAnimator()
                    AudioService.pause(this)
                }
            }
            findViewById<AppCompatImageView>(R.id.playTime) -> {
                refreshTimeState()
                // Opens the sleep-timer drawer from the end edge after refreshing which option is
                // marked.
                findViewById<DrawerLayout>(R.id.drawer).L(Gravity.END, true)
            }
            findViewById<AppCompatCheckBox>(R.id.favoriteImageView) -> {
                val dbAlbumInfo = AudioService.albumInfo ?: return
                // The checkbox is disabled before the request. Only the not-logged-in branch turns
                // it back on within this method.
                findViewById<AppCompatCheckBox>(R.id.favoriteImageView).isEnabled = false
                if (BaseApplication.isLogin()) {
                    // A checked state after the tap means add, and an unchecked state means
                    // remove. Both need a stored user with a non-null user_id.
                    if (findViewById<AppCompatCheckBox>(R.id.favoriteImageView).isChecked) {
                        EventTracker.track(61)
                        com.c.b.b.e0.p(dbAlbumInfo.albumId, 2)
                        AlbumRepository.addFavorite(
                            DownloadRepository.getUser()!!.user_id!!, dbAlbumInfo.albumId,
                            arrayOf(AudioService.currentSong!!.songId),
                            1,
                            FavoriteAddCallback(dbAlbumInfo, this)
                        )

                    } else {
                        // Removal sends the album id, while the add request sends the current song
                        // id.
                        AlbumRepository.removeFavorite(
                            DownloadRepository.getUser()!!.user_id!!,
                            arrayOf(dbAlbumInfo.albumId),
                            1,
                            FavoriteRemoveCallback(dbAlbumInfo, this)
                        )
                    }
                } else {
                    val bundle = Bundle()
                    bundle.putInt("login_front_id", 3) // 播放页面id
                    findViewById<AppCompatCheckBox>(R.id.favoriteImageView).isEnabled = true
                    // Undoes the tap's toggle, because no favorite was saved for a guest.
                    findViewById<AppCompatCheckBox>(R.id.favoriteImageView).isChecked = false
                    ToastUtils.showToast(this, "还未登录哦")
                    val intent = Intent(this, LoginActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
            findViewById<AppCompatImageView>(R.id.musicPrevious) -> {
                // Previous and next clear the progress UI right away. The service's prepare and
                // progress callbacks fill it in again.
                findViewById<AppCompatSeekBar>(R.id.seekBarTime).progress = 0
                findViewById<TextView>(R.id.totalTime).setText(R.string.timePlaceHode)
                findViewById<TextView>(R.id.tvTime).setText(R.string.timePlaceHode)
                AudioService.previous(this@ListenerPlayerActivity)
            }
            findViewById<AppCompatImageView>(R.id.userConfirm) -> {
                findViewById<AppCompatSeekBar>(R.id.seekBarTime).progress = 0
                findViewById<TextView>(R.id.totalTime).setText(R.string.timePlaceHode)
                findViewById<TextView>(R.id.tvTime).setText(R.string.timePlaceHode)
                AudioService.next(this@ListenerPlayerActivity)
            }
            findViewById<AppCompatCheckBox>(R.id.musicState) -> {
                // Mirrors musicControl but without the ad handling.
                findViewById<AppCompatCheckBox>(R.id.musicControl).isChecked =
                    findViewById<AppCompatCheckBox>(R.id.musicState).isChecked
                if (findViewById<AppCompatCheckBox>(R.id.musicControl).isChecked) {
                    findViewById<RotationImageView>(R.id.playCover)?.startAnimator()
                    AudioService.resume(this@ListenerPlayerActivity)
                } else {
                    findViewById<RotationImageView>(R.id.playCover)?.pauseAnimator()
                    AudioService.pause(this@ListenerPlayerActivity)
                }
            }
            findViewById<AppCompatImageView>(R.id.shareImageView) -> {
                val dbAlbumInfo = AudioService.albumInfo ?: return
                // Sharing pauses playback. If the current position is out of range, no dialog
                // opens and playback stays paused.
                AudioService.pause(this)
                if (AudioService.currentPosition < AudioService.musicList.size) {
                    val info = AudioService.musicList[AudioService.currentPosition]

                    EventTracker.track(63)
                    val dialog = ShareDialog.newInstance(info.songId, 1, info.title, info.sourcePath)
                    dialog.setShowBottom(true).setSize(520, 0).show(supportFragmentManager)
                    // Closing the share dialog resumes playback and sets both toggles and the
                    // cover animation back to playing.
                    dialog.dismissListener = object : OnDialogDismissListener {
                        override fun dismiss() {
                            AudioService.resume(this@ListenerPlayerActivity)
                            findViewById<AppCompatCheckBox>(R.id.musicControl).isChecked = true
                            findViewById<AppCompatCheckBox>(R.id.musicState).isChecked = true
                            findViewById<RotationImageView>(R.id.playCover).startAnimator()
                        }
                    }
                    com.c.b.b.e0.p(dbAlbumInfo.albumId, 4)
                }
            }
            findViewById<AppCompatImageView>(R.id.playList) -> {
                val albumInfo = AudioService.albumInfo ?: return
                if (!AudioService.musicList.isNullOrEmpty()) {
                    moreDialog = PlaylistDialog.newInstance(
                        albumInfo,
                        AudioService.musicList,
                        AudioService.currentPosition
                    )
                    moreDialog?.setShowRight(true)?.setSize(0, ViewGroup.LayoutParams.MATCH_PARENT)
                        ?.show(supportFragmentManager)
                    moreDialog?.setOnItemClickListener(object : PlaylistDialog.OnItemClickListener {
                        override fun onItemClick(position: Int, data: DbEntitySongInfo?) {
                            // Tapping the track that is already current does nothing, so it is not
                            // restarted.
                            val current = AudioService.currentPosition
                            if (current != position) //不重复播放当前的一首音乐
                                AudioService.playAt(
                                    this@ListenerPlayerActivity, position
                                )
                        }
                    })
                }
            }
            findViewById<AppCompatImageView>(R.id.aliToolBack) -> {
                // If this is the only screen in the ViewManager stack, the main screen is opened
                // first so going back does not leave the app.
                if (ViewManager.getInstance()!!.size() == 1) {
                    startActivity(Intent(this, MainActivity::class.java))
                }
                setResult(500)
                finish()
            }
            findViewById<AppCompatImageView>(R.id.projection) -> {
                ToastUtils.showToast(this@ListenerPlayerActivity, "因版权问题，暂不支持下载")
            }
            findViewById<AppCompatCheckBox>(R.id.playModel) -> {
                val service = AudioService
                // The service's loop mode follows the checkbox's new state, and the same value is
                // saved for initView to restore later.
                service.setSingleLoop(this, findViewById<AppCompatCheckBox>(R.id.playModel).isChecked)
                EventTracker.track(64)
                val toast = if (findViewById<AppCompatCheckBox>(R.id.playModel).isChecked) {
                    shared.putBoolean("singlePlay", true)
                    "单曲循环"
                } else {
                    shared.putBoolean("singlePlay", false)
                    "列表循环"
                }
                ToastUtils.showToast(this, toast)
            }
            else -> {
                // Sleep timer options; the minute-based ones also store the start time
                val tag = v!!.tag as String
                // Tags 0, 1, 3 and 5 store only the option. Tags 15, 30, 60 and 90 also store the
                // current time as the start of the countdown. Any other tag stores nothing, but
                // the options are still refreshed.
                when (tag) {
                    "0" -> shared.putInt("TIME_PLAY_TAG", tag.toInt())
                    "1" -> shared.putInt("TIME_PLAY_TAG", tag.toInt())
                    "3" -> shared.putInt("TIME_PLAY_TAG", tag.toInt())
                    "5" -> shared.putInt("TIME_PLAY_TAG", tag.toInt())
                    "15", "30", "60", "90" -> {
                        shared.putInt("TIME_PLAY_TAG", tag.toInt())
                        shared.putLong("TIME_NOW_TAG", System.currentTimeMillis())
                    }
                }

                refreshTimeState()
            }
        }
    }





}
