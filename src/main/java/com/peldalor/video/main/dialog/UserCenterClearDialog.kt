/*
 * Shows a two-button confirmation using a fixed layout. The dismiss button only closes the dialog,
 * while OK closes it and then calls confirmListener if one is set. create() passes no arguments,
 * so callers assign confirmListener directly on the public property.
 */
package com.peldalor.video.main.dialog

import android.widget.Button
import android.widget.TextView
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.callback.VoidCallback

class UserCenterClearDialog : BaseDialogFragment() {

    /**
     * This listener is not saved in the arguments, so a dialog re-created by the system has no
     * listener.
     */
    var confirmListener : VoidCallback?= null


    override fun getLayoutId(): Int {
        return R.layout.dialog_user_center_clear
    }

    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {
        holder.findView<TextView>(R.id.context)
        val ibDismiss = holder.findView<Button>(R.id.dismiss)
        val ibOk = holder.findView<Button>(R.id.ib_ok)

        ibDismiss.setOnClickListener {
            dismiss()
        }

        ibOk.setOnClickListener {
            dismiss()
            confirmListener?.onComplete()
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object Factory{

        @JvmStatic
        fun create() : UserCenterClearDialog{
            return UserCenterClearDialog()
        }

    }
}
