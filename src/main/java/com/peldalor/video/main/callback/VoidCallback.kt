/*
 * Plain listener with no payload; FragmentAccount hands one to LogoutDialog and clears users
 * inside it.
 */
package com.peldalor.video.main.callback

interface VoidCallback {
    fun onComplete()
}
