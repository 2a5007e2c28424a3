package com.zenrarel.module.videoplayer.video

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import com.drabedex.qbvideoplayer.R
import com.zenrarel.module.videoplayer.GSYVideoPlayer

/**
 * VideoPlayQb's lock hint, message 2: unless paused, it locks the player, shows the lock and
 * broadcasts lock = 1 on "drabedex_lock_lanscape"; 2 s later the lock stays shown only if still locked.
 */
class MessageHandlerCallback(private val player: VideoPlayQb) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what != 2) return false
        val lock = player.songLock
        if (player.currentState != GSYVideoPlayer.CURRENT_STATE_PAUSE && lock != null) {
            player.isAllowLock = true
            lock.visibility = View.VISIBLE
            player.context.sendBroadcast(Intent("drabedex_lock_lanscape").putExtra("lock", 1))
            lock.postDelayed({ lock.visibility = if (player.isAllowLock) View.VISIBLE else View.GONE }, 2000)
            lock.setImageResource(R.drawable.video_lock)
        }
        return true
    }
}
