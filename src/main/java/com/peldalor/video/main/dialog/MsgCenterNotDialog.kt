/*
 * Shows the text of one message in a dialog. newInstance stores the MsgEntity in the fragment's
 * arguments under "msg". Arguments survive fragment re-creation, so onCreate reads the entity back
 * into msgEntity each time, and bindView copies its text into tv_msg. A null entity leaves the
 * text view empty.
 */
package com.peldalor.video.main.dialog

import android.os.Bundle
import android.widget.TextView
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.entity.db_entity.MsgEntity

class MsgCenterNotDialog : BaseDialogFragment() {

    private var msgEntity : MsgEntity? = null

    // 使用 newInstance 来获取对象，保证参数通过 Argument 传递
    companion object Factory {

        @JvmStatic
        fun newInstance(entity: MsgEntity?) : MsgCenterNotDialog{
            return  MsgCenterNotDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("msg",entity)
                }
            }
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_msg_center_not
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(arguments != null) {
            // The cast is to a nullable type, so a missing key or a null entity gives null instead
            // of throwing.
            msgEntity = arguments!!.getSerializable("msg") as MsgEntity?
        }
    }

    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {

        val msg = holder.findView<TextView>(R.id.tv_msg)

        msg.text = msgEntity?.text

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
