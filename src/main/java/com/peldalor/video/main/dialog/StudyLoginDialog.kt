/*
 * Two-button prompt whose message is a string resource id passed as type and whose dismiss-button
 * label defaults to 继续学习. create stores both values in arguments, onCreate restores them, and
 * bindView sets the texts and wires both buttons. Each button closes the dialog and then reports
 * its index to the IndexCallback given to setOnClickOpen: 0 for dismiss and 1 for OK.
 */
package com.peldalor.video.main.dialog

import android.os.Bundle
import android.widget.TextView
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.callback.IndexCallback
import kotlin.jvm.JvmStatic

class StudyLoginDialog : BaseDialogFragment() {


    override fun getLayoutId(): Int = R.layout.dialog_study_login
    private var clickListener: IndexCallback ?=null
    private var type =0
    /**
     * Assigned only in onCreate from arguments, so the dialog must be built with arguments, as
     * create does, before bindView reads it.
     */
    private lateinit var dismissText:String

    companion object  {
        @JvmStatic
        fun create(type:Int, test:String ? ="继续学习"):StudyLoginDialog{
            val dialog = StudyLoginDialog()
            val arg = Bundle()
            arg.putInt("type",type)
            arg.putString("dismissText",test)

            dialog.arguments = arg
            return dialog
        }

    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getInt("type",0)
            // An explicit null label passed to create is read back as the default 继续学习.
            dismissText= it.getString("dismissText","继续学习")
        }
    }

    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {
        val courserDismiss = holder.getView<TextView>(R.id.dismiss)
        val courserOk = holder.getView<TextView>(R.id.ib_ok)
        val context = holder.getView<TextView>(R.id.context)
        courserDismiss.text= dismissText
        courserDismiss.setOnClickListener {
            dismiss()
            clickListener?.onPositionChanged(0)
        }

        courserOk.setOnClickListener {
            dismiss()
            clickListener?.onPositionChanged(1)
        }

        // type must be a string resource id, because setText(Int) looks it up as one.
        context.setText(type)

    }

    fun setOnClickOpen(mOnClickOpen: IndexCallback) {
        this.clickListener=mOnClickOpen
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
