/*
 * Tip dialog with no arguments and one button, which closes it and then notifies the OnTipListener
 * if one is set.
 */
package com.peldalor.video.main.dialog

import android.os.Bundle
import android.widget.TextView
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.peldalor.video.main.R

class StudyTipDialog : BaseDialogFragment() {


    companion object {
        fun create(): StudyTipDialog {
            return StudyTipDialog()
        }
    }

    /**
     * Nullable, so the dialog works without a listener and the button then only closes it.
     */
    private var confirmListener: OnTipListener? = null
    fun setConfirmListener(listener: OnTipListener?) { this.confirmListener = listener }


    override fun getLayoutId(): Int = R.layout.dialog_study_tip


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {


        val courserDismiss = holder.getView<TextView>(R.id.courserDismiss)

        courserDismiss.setOnClickListener {
            dismiss()
            confirmListener?.onConfirm()
        }


    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

}
