/*
 * Prompts about VIP access and reports which action was chosen: the OK button sends 100 and the
 * login text sends 200 to the listener, each after dismissing. The login row shows only when no
 * user is stored locally.
 */
package com.peldalor.video.main.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.dao.LocalDatabase

/**
VIP 对话框
 */
class VipDialog : BaseDialogFragment() {
    private var type = 0
    private var listener: OnClickOpenListener? = null
    override fun getLayoutId(): Int = R.layout.dialog_audio_vip

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The double-bang makes arguments mandatory, so the dialog must come from newInstance or
        // otherwise carry arguments, or onCreate throws.
        type = arguments!!.getInt("type")
    }

    private var linLogin: LinearLayout? = null
    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {
        val ibOk: Button = holder.findView(R.id.ib_ok)

        ibOk.setOnClickListener {
            dismiss()
            // With no listener set, both taps only close the dialog.
            listener?.let {
                it.onOpen(100)
            }

        }

        val tvLogin: TextView = holder.findView(R.id.tv_login)
        tvLogin.setOnClickListener {
            dismiss()
            listener?.let {
                it.onOpen(200)
            }

        }
        linLogin = holder.findView(R.id.lin_login)
        val userEntity = LocalDatabase.findUser()
        // The stored user is read once per bindView, so the row reflects the login state at the
        // time the view is built.
        if (userEntity != null) {
            linLogin?.visibility = View.GONE
        } else {
            linLogin?.visibility = View.VISIBLE
        }

    }

    fun setOnClickOpenListener(listener: OnClickOpenListener?) {
        this.listener = listener
    }


    interface OnClickOpenListener {
        fun onOpen(value: Int)
    }


    companion object {
        @JvmStatic
        fun newInstance(type: Int): VipDialog {
            val dialog = VipDialog()
            val bundle = Bundle()
            bundle.putInt("type", type)
            dialog.arguments = bundle
            return dialog
        }
    }
}
