package com.peldalor.video.main.dialog

/**
 * StudyTipDialog calls this when its single button is tapped.
 */
interface OnTipListener{
    fun onConfirm()
}
