/*
 * Shows the result of a VIP exchange: type 1 swaps in the success background, title and message,
 * while any other type keeps the layout's own content. The OK button only dismisses.
 */
package com.peldalor.video.main.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.peldalor.video.main.R

class ExchangeVipDialog : BaseDialogFragment() {
    private var type = 0
    override fun getLayoutId(): Int = R.layout.dialog_exchange_vip

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // getInt returns 0 when the key is absent, which keeps the default layout.
            type = getInt("type")
        }
    }

    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {
        val linBack = holder.findView<LinearLayout>(R.id.lin_bg)
        val tvOne = holder.findView<TextView>(R.id.context)
        // This id comes from com.peldalor.video.mi.R, not from the R class used for the other
        // views.
        val tvTwo = holder.findView<TextView>(com.peldalor.video.mi.R.id.tv_2)

        if (type == 1) {
            linBack.setBackgroundResource(R.drawable.bg_exchange_success)
            tvOne.text = "兑换成功"
            // The message text comes from the string resource exchangeString, while the title is a
            // literal.
            tvTwo.text = this.getString(R.string.exchangeString)
        }

        val ibOk = holder.findView<Button>(R.id.ib_ok)
        ibOk.setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(type: Int): ExchangeVipDialog {
            val dialog = ExchangeVipDialog()
            val bundle = Bundle()
            // onCreate reads this value back under the same key, so the two must stay in step.
            bundle.putInt("type", type)
            dialog.arguments = bundle
            return dialog
        }
    }
}
