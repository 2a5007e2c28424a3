/*
 * Shows one message, chosen by string resource id, with a single dismiss button. create stores the
 * id under the key "title" and falls back to studyNeedLearnCourser when it is given null. onCreate
 * copies the id into titleRes and bindView shows it. Tapping the button closes the dialog and
 * reports index 0 to the optional IndexCallback.
 */
package com.peldalor.video.main.dialog

import android.os.Bundle
import android.widget.TextView
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.callback.IndexCallback

class StudyNeedLearnDialog : BaseDialogFragment() {

    companion object {
        fun create(content:Int? = R.string.studyNeedLearnCourser): StudyNeedLearnDialog {
            val dialog = StudyNeedLearnDialog()
            val args = Bundle()
            args.putInt("title", content ?: R.string.studyNeedLearnCourser)
            dialog.arguments = args

            return dialog
        }
    }

    private var clickListener: IndexCallback ?= null
    /**
     * This default holds only when the fragment has no arguments at all.
     */
    private var titleRes: Int= R.string.studyNeedLearnCourser

    override fun getLayoutId(): Int = R.layout.dialog_study_need_learn

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If arguments exist but lack the key, titleRes becomes 0 instead of keeping the
            // default; create always writes the key.
            titleRes =it.getInt("title",0)
        }
    }

    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {
        val courserDismiss = holder.getView<TextView>(R.id.dismiss)
        val context = holder.getView<TextView>(R.id.content)
        context.setText(titleRes)
        courserDismiss.setOnClickListener {
            dismiss()
            clickListener?.onPositionChanged(0)
        }
    }

    fun setOnClickOpen(mOnClickOpen: IndexCallback?){
        this.clickListener = mOnClickOpen
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
