/*
 * Asks the user to confirm logging out: cancel only closes the dialog, while confirm closes it and
 * then runs the listener's onComplete. The time passed to newInstance travels in the arguments and
 * is read back in onCreate.
 */
package com.peldalor.video.main.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.callback.VoidCallback

/**
 * 退出登录的弹框
 */
class LogoutDialog : BaseDialogFragment() {
    private var time: String? = null
    private var listener: VoidCallback? = null
    /**
     * The listener is held only in this field, not in the arguments, so it must be set on this
     * instance before confirm is tapped. With none set, confirm just closes the dialog.
     */
    fun setListener(listener: VoidCallback?) { this.listener = listener }
    override fun getLayoutId(): Int = R.layout.dialog_user_center_account

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            time = getString("time")
        }
    }

    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {

        val textContent: TextView = holder.findView(R.id.context)
        textContent.text = "退出登录后将无法享受相关\n服务，是否确认退出？"

        val ib_no: Button = holder.findView(R.id.dismiss)
        val ib_ok: Button = holder.findView(R.id.ib_ok)

        ib_no.setOnClickListener {
            dismiss()
        }
        ib_ok.setOnClickListener {
            dismiss()
            listener?.run {
                onComplete()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(time: String?): LogoutDialog {
            val dialog = LogoutDialog()
            val bundle = Bundle()
            bundle.putString("time", time)
            dialog.arguments = bundle
            return dialog
        }
    }
}
