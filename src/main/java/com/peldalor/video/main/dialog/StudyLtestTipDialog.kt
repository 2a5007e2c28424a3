/*
 * Single-button notice with no arguments: tapping OK closes the dialog and then calls the optional
 * VoidCallback given to setConfirmListener.
 */
package com.peldalor.video.main.dialog

import android.widget.TextView
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.callback.VoidCallback

class StudyLtestTipDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(): StudyLtestTipDialog {
            return StudyLtestTipDialog()
        }
    }


    override fun getLayoutId(): Int = R.layout.dialog_study_ltest_tip

    private var confirmListener : VoidCallback? = null
    fun setConfirmListener(listener: VoidCallback?) { this.confirmListener = listener }

    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {
        val ibOk = holder.getView<TextView>(R.id.ib_ok)
        ibOk.setOnClickListener {

            dismiss()
            // Runs after dismiss. When no listener is set, the tap only closes the dialog.
            confirmListener?.onComplete()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

}
