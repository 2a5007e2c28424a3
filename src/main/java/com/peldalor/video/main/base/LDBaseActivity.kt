/*
 * Base activity that inflates a data-binding layout chosen by layoutId, stores it in binding, then
 * calls initView. The BaseView hooks are empty defaults for subclasses to override.
 */
package com.peldalor.video.main.base

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatActivity
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import com.zenrarel.module.common.base.BaseView
import me.jessyan.autosize.internal.CustomAdapt

abstract class LDBaseActivity<D : ViewDataBinding> : AppCompatActivity(), CustomAdapt, BaseView {

    lateinit var binding: D

    /** 获取当前布局 */
    @get:LayoutRes
    abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit, so it must be assigned before initView or any other code reads it.
        binding = DataBindingUtil.setContentView(this, layoutId)
        initView()
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showToast(msg: String?) {}

    abstract fun initView()

    override fun initData() {}

    override fun initListener() {}

    override fun getSizeInDp(): Float {
        return 0F
    }

    /**
     * Returning false tells AutoSize to adapt this screen by height rather than width.
     */
    override fun isBaseOnWidth(): Boolean {
        return false
    }
}
