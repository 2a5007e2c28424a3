/*
 * Reminds the user of the last watched item. newInstance puts content and title into the arguments
 * bundle, onCreate copies them into fields, and bindView shows the title and puts the content
 * between book-title brackets. The dismiss button only closes the dialog; the OK button closes it
 * and then calls the optional VoidCallback. That listener is a plain field, not an argument, so a
 * re-created fragment has none until it is set again.
 */
package com.peldalor.video.main.dialog

import android.os.Bundle
import android.widget.TextView
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.callback.VoidCallback

class StudyLastTipDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(content: String?, title: String?): StudyLastTipDialog {
            val dialog = StudyLastTipDialog()
            val arg = Bundle()
            arg.putString("content", content)
            arg.putString("title", title)
            dialog.arguments = arg
            return dialog
        }
    }

    private var content:String= ""
    private var title:String= ""
    private var confirmListener : VoidCallback? = null
    fun setConfirmListener(listener: VoidCallback?) { this.confirmListener = listener }


    override fun getLayoutId(): Int = R.layout.dialog_study_last_tip

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A null content or title passed to newInstance is read back here as an empty string,
            // because getString returns the default for a stored null.
            content = it.getString("content", "")
            title = it.getString("title", "")
        }
    }

    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {

        val contentText = holder.getView<TextView>(R.id.context)
        val titleText = holder.getView<TextView>(R.id.tipTitle)
        titleText.text=title
        // For example, content "Intro" gives 上次观看《Intro》, and empty content gives 上次观看《》.
        contentText.text= "上次观看${'《'}${content}${'》'}"
        val courserDismiss = holder.getView<TextView>(R.id.dismiss)
        val courserOk = holder.getView<TextView>(R.id.ib_ok)
        courserDismiss.setOnClickListener {
            dismiss()

        }

        // dismiss comes before the callback, so the listener runs while the dialog is already
        // closing.
        courserOk.setOnClickListener {
            dismiss()
            confirmListener?.onComplete()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
