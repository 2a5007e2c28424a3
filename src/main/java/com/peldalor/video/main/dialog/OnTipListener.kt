/*
 * Single-method callback that a dialog calls when the user confirms it.
 */
package com.peldalor.video.main.dialog

fun interface OnTipListener{
    fun onConfirm()
}
