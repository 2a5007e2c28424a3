/*
 * Shows the dialog_user_center_devices layout as a dialog. create stores the time string in the
 * arguments under "time", and onCreate copies it back into the field. bindView looks up no views
 * and sets nothing.
 */
package com.peldalor.video.main.dialog

import android.os.Bundle
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.peldalor.video.main.R

class UserCenterDevicesDialog : BaseDialogFragment() {

    private var time : String? = null

    // 使用 create 来获取对象，保证参数通过 Argument 传递
    companion object Factory {

        @JvmStatic
        fun create(time: String?) : UserCenterDevicesDialog{
            return  UserCenterDevicesDialog().apply {
                arguments = Bundle().apply {
                    putString("time",time)
                }
            }
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_user_center_devices
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getString returns null for a missing key, so a null time or absent arguments both leave
        // the field null.
        if(arguments != null) {
            time = arguments!!.getString("time")
        }
    }

    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {


    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
