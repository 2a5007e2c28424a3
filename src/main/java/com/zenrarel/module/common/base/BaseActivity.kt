package com.zenrarel.module.common.base

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import me.jessyan.autosize.internal.CustomAdapt

/**
 * Base of every screen. onCreate sets the layout and runs the view hooks, then the listener hooks;
 * subclasses override whichever form they use. loadData runs once onCreate has finished, and
 * again when a presenter's load fails (hideLoading): it ends a pull and falls back to the cache.
 */
abstract class BaseActivity : AppCompatActivity(), CustomAdapt {

    /** This activity; Java subclasses read `context`, Kotlin ones `mContext`. */
    @JvmField
    protected val context: Context = this

    @JvmField
    protected val mContext: Context = this

    /** Kotlin subclasses override this; Java ones override getLayoutId. */
    open val contentViewId: Int
        get() = getLayoutId()

    open fun getLayoutId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStack.getInstance().add(this)
        setContentView(contentViewId)
        initView()
        initViews()
        configView()
        initListener()
        initListeners()
        bindListeners()
        configListeners()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().remove(this)
    }

    open fun initView() {}

    open fun initViews() {}

    open fun configView() {}

    open fun initListener() {}

    open fun initListeners() {}

    open fun bindListeners() {}

    open fun configListeners() {}

    /** Shows what is stored locally; the subclass's own network load replaces it. */
    open fun loadData() {}

    open fun showLoading() {}

    open fun hideLoading() = loadData()

    open fun showToast(msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    open fun showErr() {}

    open fun showComplete() {}

    override fun isBaseOnWidth(): Boolean = false

    override fun getSizeInDp(): Float = 0f
}
