/*
 * Asks whether to resume the last watched title and shows that title in the message. Confirming
 * closes the dialog and calls the optional VoidCallback listener, while the other button only
 * closes it.
 */
package com.peldalor.video.main.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.callback.VoidCallback

class StudyGoDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_study_go
    }

    /**
     * Set by the caller after newInstance; it is not saved in the arguments, so a recreated dialog
     * has no listener.
     */
    var listener: VoidCallback? = null

    private var title: String= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The default covers both a missing key and a null title, so newInstance(null) shows
            // empty marks in the message.
            title = it.getString("title", "")
        }
    }

    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {
        val tv_1 = holder.findView(R.id.context) as TextView
        tv_1.text = "上次观看《$title》"
        val ib_no = holder.findView(R.id.dismiss) as Button
        val ib_ok = holder.findView(R.id.ib_ok) as Button
        ib_no.setOnClickListener {
            dismiss()
        }
        ib_ok.setOnClickListener {
            dismiss()
            listener?.onComplete()
        }
    }


    companion object {
        @JvmStatic
        fun newInstance(title:String?): StudyGoDialog {
            val dialog = StudyGoDialog()
            val bundle = Bundle()
            bundle.putString("title", title)
            dialog.arguments = bundle
            return dialog
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
