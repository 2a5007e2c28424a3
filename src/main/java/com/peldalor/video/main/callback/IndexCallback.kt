/*
 * Plain listener, not an MvpView, that reports a new integer position to its owner.
 */
package com.peldalor.video.main.callback

interface IndexCallback {
    fun onPositionChanged(position: Int)
}
