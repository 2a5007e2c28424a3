/*
 * Supplies a new DetailPresenter on every call, with no caching.
 */
package com.peldalor.video.main.ui.study

import com.peldalor.video.main.presenter.DetailPresenter

object ItemFactory {
    fun create(): DetailPresenter {
        return DetailPresenter()
    }
}
