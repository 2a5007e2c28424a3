/*
 * Plays the app's short UI sounds, spoken clips and background music from raw resources. init must
 * run first: it stores the context, creates a looping music player and fills soundIdMap. In that
 * map, short sounds point to SoundPool sample ids and spoken clips point to their own resource
 * ids. playSound goes through the pool, playEffect builds a fresh MediaPlayer from the mapped id,
 * and the music methods replace or toggle musicPlayer. musicEnabled and soundEnabled decide
 * whether music starts and whether pool sounds play.
 */
package com.zenrarel.module.common.device

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import com.zenrarel.module.common.R
import java.util.Random

/**
 * <pre>
 * desc   : 音效管理类
 * </pre>
 */
object SoundManager {

    /** The manager itself, as StudyDetailAdapter reaches it. */
    val instance: SoundManager get() = this

    private var musicPlayer: MediaPlayer? = null
    private var soundPlayer: MediaPlayer? = null
    private var appContext: Context? = null
    private var streamId: Int = 0
    private var effectReleased: Boolean = false
    /**
     * Made on first use, which is the loadSounds call in init; it plays up to 10 streams at once.
     */
    private val soundPool: SoundPool by lazy {
        SoundPool(10, AudioManager.STREAM_MUSIC, 100)
    }
    private var musicEnabled = true
    private var soundEnabled = true
    /**
     * Holds a single resource, so the random pick in loadRandomMusic always gets index 0.
     */
    private val tabClickSounds = intArrayOf(
            R.raw.tab_click
    )

    /**
     * 加载播放声音资源到内存中
     */
    private fun loadSounds() {
        val arraySound = intArrayOf(
                R.raw.answer_current,
                R.raw.answer_no,
                R.raw.back_click,
                R.raw.more_click,
                R.raw.btn_click,
                R.raw.nihao,
                R.raw.zucao,
                R.raw.shuaya,
                R.raw.tip_no_study

        )
        for (resId in arraySound) {
            // load returns the pool's sample id at once; the sound may not be playable until
            // loading finishes.
            soundIdMap[resId] = soundPool.load(appContext, resId, 1)
        }
        // 加载语音数组，直接以资源id作为键和值
        val arrayMedia = intArrayOf(
                R.raw.study_first_see_video,
                R.raw.study_aswer1,
                R.raw.study_aswer2,
                R.raw.study_aswer3,
                R.raw.study_tip_select_current_answer,
                R.raw.study_test_last_quistion,
                R.raw.study_new_unloce_tip,
                R.raw.tip_login,
                R.raw.tip_nostudy_video,
                R.raw.tip_get_badge,
                R.raw.study_first_come,
                R.raw.tip_report_change,
                R.raw.study_badge_wealcome,
                R.raw.tip_first_learn_befor,
                R.raw.study_click_hear,
                R.raw.study_enter_test_tip,
                R.raw.new_study_task
        )
        for (resId in arrayMedia) {
            // These are not loaded into the pool; the value kept is the raw resource id that
            // playEffect passes to MediaPlayer.create.
            soundIdMap[resId] = resId
        }
    }

    /**
     * 音效Map容器
     */
    private val soundIdMap = HashMap<Int, Int>()

    @JvmStatic
    fun init(context: Context?) {
        // Every player is created from this context, so play calls made before init have no
        // context to create from.
        this.appContext = context
        //音乐播放器
        loadRandomMusic()
        loadSounds()
    }

    /**
     * 加载播放资源
     */
    private fun loadRandomMusic() {
        val r = Random()
        // nextInt(size) yields 0 up to size minus 1; with one entry, always 0.
        val i1 = r.nextInt(tabClickSounds.size)

        musicPlayer = MediaPlayer.create(appContext, tabClickSounds[i1])

        musicPlayer?.isLooping = true
    }

    /**
     * 播放音效
     *
     * @param resId 音效id
     */
    @JvmStatic
    fun playSound(resId: Int) {
        if (!soundEnabled) return
        val id = soundIdMap[resId]
        if (id != null) {
            // Keeps only the newest stream id, so pauseSound pauses just the last sound started
            // here; sounds from playSoundWithListener are not tracked.
            streamId = soundPool.play(id, 1f, 1f, 1, 0, 1f)
        }
    }


    /**
     * 暂停音效
     */
    @JvmStatic
    fun pauseSound() {
        soundPool.pause(streamId)
    }


    fun playSoundWithListener(resId: Int, listener: SoundPool.OnLoadCompleteListener?) {
        if (!soundEnabled) return
        val id = soundIdMap[resId]
        if (id != null) {
            // The listener stays on the pool for later loads, including ones not started here.
            soundPool.setOnLoadCompleteListener(listener)
            soundPool.play(id, 1f, 1f, 1, 0, 1f)
        }
    }

    /**
     * 播放语音或者短视频，有回调
     *
     * @param resId
     */
    fun playEffect(resId: Int, completion: (() -> Unit)? = null) {
        // soundEnabled is not checked here. A new effect releases the previous player and
        // clears effectReleased, so effects play again after releaseEffect.
        val id = soundIdMap[resId]
        if (id != null) {
            soundPlayer?.release()
            // Cleared so that pauseEffect acts on the new player.
            effectReleased = false
            soundPlayer = MediaPlayer.create(appContext, id)
            completion?.let {
                soundPlayer?.setOnCompletionListener {
                    completion()
                }
            }

            soundPlayer?.start()
        }
    }

    /**
     * 暂停语音或者短视频
     */
    fun pauseEffect() {
        soundPlayer?.let {
            // A released MediaPlayer must not be paused; the flag skips the call after
            // releaseEffect.
            if (!effectReleased) {
                soundPlayer!!.pause()
            }
        }
    }

    /**
     * 释放语音或者短视频
     */
    fun releaseEffect() {
        soundPlayer?.let {
            soundPlayer!!.release()
            effectReleased = true
        }
    }

    /**
     * 暂停播放的音乐
     */
    fun pauseMusic() {
        // Needs a player from init or one of the play methods, or the non-null assertion throws.
        if (musicPlayer!!.isPlaying) {
            musicPlayer!!.pause()
        }
    }

    /**
     * 音乐播放
     */
    fun startMusic() {
        if (musicEnabled) {
            musicPlayer!!.start()
        }
    }

    /**
     * 重置音乐播放
     */
    fun resetMusic() {
        musicPlayer?.release()
        // Picks again from tabClickSounds, then plays only if music is enabled.
        loadRandomMusic()
        startMusic()
    }

    /**
     * 播放背景音乐
     */
    fun playBackgroundMusic() {
        musicPlayer?.release()
        // Unlike playLoopingBackgroundMusic, this player does not loop and stops at the end of the
        // track.
        musicPlayer = MediaPlayer.create(appContext, tabClickSounds[0])
        startMusic()
    }

    /**
     * 播放背景音乐
     */
    fun playLoopingBackgroundMusic() {
        musicPlayer?.release()
        musicPlayer = MediaPlayer.create(appContext, tabClickSounds[0])
        musicPlayer?.isLooping = true
        startMusic()
    }

    /**
     * 音乐开关状态
     *
     * @return
     */
    fun isMusicEnabled(): Boolean {
        return musicEnabled
    }

    fun setMusicEnabled(musicSt: Boolean) {
        musicEnabled = musicSt
        // Turning music on starts the current player at once, even if it was not playing before.
        if (musicSt) {
            musicPlayer?.start()
        } else {
            musicPlayer?.pause()
        }
    }

    /**
     * 获取音效开关状态
     *
     * @return
     */
    fun isSoundEnabled(): Boolean {
        return soundEnabled
    }

    fun setSoundEnabled(soundSt: Boolean) {
        soundEnabled = soundSt
    }

    fun release() {
    }

}
