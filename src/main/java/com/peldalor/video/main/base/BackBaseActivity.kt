package com.peldalor.video.main.base

import android.view.View
import android.widget.TextView
import com.peldalor.video.main.R
import com.zenrarel.module.common.base.BaseActivity

/**
 * A screen with a back toolbar: the title (R.id.toolbarTitle, under both names) and the back
 * button (R.id.iv_toolbar_back), which finishes the screen. Null where the layout lacks them.
 */
abstract class BackBaseActivity : BaseActivity() {

    @JvmField
    protected var titleText: TextView? = null

    @JvmField
    protected var titleView: TextView? = null

    @JvmField
    protected var backButton: View? = null

    override fun onContentChanged() {
        super.onContentChanged()
        titleText = findViewById(R.id.toolbarTitle)
        titleView = titleText
        backButton = findViewById(R.id.iv_toolbar_back)
        backButton?.setOnClickListener { finish() }
    }
}
