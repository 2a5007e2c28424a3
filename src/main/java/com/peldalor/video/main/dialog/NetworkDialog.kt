/*
 * Asks whether playback or download may use the mobile network and reports a yes to a callback.
 * newInstance puts the mode in the arguments as "type", onCreate copies it into the field, and
 * bindView picks the prompt from it and wires the two buttons. The callback lives only in a field
 * set through setConfirmListener, so a fragment re-created by the system has none.
 */
package com.peldalor.video.main.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.callback.VoidCallback

class NetworkDialog : BaseDialogFragment() {

    private var type : Int = 0



    private var confirmListener : VoidCallback?= null
    fun setConfirmListener(listener: VoidCallback?) { this.confirmListener = listener }

    // 使用 newInstance 来获取对象，保证参数通过 Argument 传递
    companion object FACTORY {

        @JvmStatic
        fun newInstance(type: Int) : NetworkDialog{
            return  NetworkDialog().apply {
                arguments = Bundle().apply {
                    putInt("type",type)
                }
            }
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_network
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(arguments != null) {
            type = arguments!!.getInt("type")
        }
    }

    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {
        val contentText = holder.findView<TextView>(R.id.context)

        contentText.text = "是否允许3G/4G网络播放"
        // Type 1 replaces the default playback prompt with the download prompt; 0 or any other
        // value keeps the playback text.
        if (type == 1){
            contentText.text = "是否允许3G/4G网络下载"
        }

        val ibDismiss = holder.findView<Button>(R.id.dismiss)
        val ibOk = holder.findView<Button>(R.id.ib_ok)

        ibDismiss.setOnClickListener {
            dismiss()
        }

        // The dialog closes before the callback runs; with no listener set, OK just closes it.
        ibOk.setOnClickListener {
            dismiss()
            confirmListener?.onComplete()
        }

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
