/*
 * Lets the user pick a bean product and buy it through the Xiaomi game-center SDK, then shows the
 * updated bean count. initView loads the products into the adapter. The buy button then opens the
 * login screen, starts an SDK account login, or posts an ID_BUY message to the handler, which
 * calls miUniPay. The SDK answers through finishLoginProcess, which queues the same purchase, and
 * finishPayProcess, which credits the beans on success. entityDou, productId and productName hold
 * the selection that these steps share.
 */
package com.peldalor.video.main.ui.vip

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.zenrarel.module.common.base.BaseApplication
import com.zenrarel.module.common.util.ToastUtil
import com.peldalor.video.main.R
import com.peldalor.video.main.adapter.DouVipAdapter
import com.peldalor.video.main.base.LDBaseActivity
import com.peldalor.video.main.data.DownloadRepository
import com.peldalor.video.main.databinding.DouVipBinding
import com.peldalor.video.main.entity.DouProduct
import com.peldalor.video.main.repository.AlbumRepository
import com.peldalor.video.main.ui.user.LoginActivity
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener
import com.xiaomi.gamecenter.sdk.OnPayProcessListener
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo
import java.util.UUID

class DouVipActivity(override val layoutId: Int = R.layout.activity_dou_vip) :
    LDBaseActivity<DouVipBinding>(), OnPayProcessListener,
    OnLoginProcessListener {


    /**
     * Tapping a product in the list makes it the current selection, replacing the one preselected
     * in initView.
     */
    private val adapter = DouVipAdapter { it.run { entityDou = this } }
    private var entityDou: DouProduct? = null

    private var miCommplatform: MiCommplatform? = null
    /**
     * Default code and name for finishLoginProcess until the buy button copies the selection into
     * them.
     */
    private var productId: String = "B0001"
    private var productName: String = "10 悠优豆"

    override fun initView() {
        binding.douRecycler.run { adapter = this@DouVipActivity.adapter }

        AlbumRepository.loadDouProducts {
            // Preselects the first product, so the buy button works without a tap.
            entityDou = it[0]

            adapter.setData(it)
        }

        binding.backButton.run {
            setOnClickListener {
                finish()
            }
        }

        binding.albumButton.run {
            setOnClickListener {
                startActivity(Intent(this@DouVipActivity, DouAlbumActivity::class.java))
            }
        }

        binding.buyButton.run {
            setOnClickListener {

                // Nothing happens while no product is selected. productName and productId are
                // saved so the login callback can rebuild the same order.
                entityDou?.run {
                    productName = "${amount} 悠优豆"
                    productId = productCode

                    val miBuyInfo = buildBuyInfo(productCode,
                        "${amount} 悠优豆", quantity.toInt())

                    // An app user and an SDK login are both needed. Without an app user the login
                    // screen opens. With an app user but no SDK account, the SDK login starts and
                    // its callback continues the purchase.
                    if (miCommplatform?.loginInfo == null || DownloadRepository.getCurrentUser() == null) {
                        if (DownloadRepository.getCurrentUser() == null) {
                            startActivity(Intent(this@DouVipActivity, LoginActivity::class.java))
                        } else {
                            ToastUtil.show(this@DouVipActivity, "需要先绑定小米账号哦")
                            miCommplatform?.miLogin(this@DouVipActivity, this@DouVipActivity, 2, "mi_sdk", null)
                        }
                    } else {
                        handler.sendMessage(handler.obtainMessage(ID_BUY, miBuyInfo))
                    }
                }

            }
        }
    }

    // Shows the SDK result codes it is sent and starts the payment for ID_BUY messages
    private val handler: Handler = object : Handler(Looper.myLooper()!!) {

        // what is either an SDK return code forwarded from finishPayProcess, which only shows a
        // toast, or ID_BUY, whose obj carries the MiBuyInfo.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                -4203 -> ToastUtil.show(this@DouVipActivity, "已订阅过了哦")
                -3204 -> ToastUtil.show(this@DouVipActivity, "绑定成功")
                -3201 -> ToastUtil.show(this@DouVipActivity, "绑定取消")
                -3200 -> ToastUtil.show(this@DouVipActivity, "绑定失败")
                -4205 -> ToastUtil.show(this@DouVipActivity, "订阅取消")
                ID_BUY -> {
                    val miBuyInfo = msg.obj as MiBuyInfo
                    try {
                        // Exceptions from starting the payment are printed and dropped, so the
                        // user sees no message.
                        miCommplatform?.miUniPay(this@DouVipActivity, miBuyInfo, this@DouVipActivity)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }
    /**
     * Each call gets a new random UUID as cpOrderId, so repeated attempts for one product carry
     * distinct order ids.
     */
    private fun buildBuyInfo(productCode: String, name: String, quantity: Int): MiBuyInfo {
        return MiBuyInfo().apply {
            this.productCode = productCode
            this.quantity = 1
            setPurchaseName(name)
            cpOrderId = UUID.randomUUID().toString()
        }
    }
    override fun finishLoginProcess(returnCode: Int, miAccountInfo: MiAccountInfo?) {

        when (returnCode) {
            -3007 -> {

                // Posts with what 7, the value of ID_BUY, so the order takes the same pay path as
                // the buy button.
                val miBuyInfo = buildBuyInfo(productId, productName, 1)

                handler.sendMessage(handler.obtainMessage(7, miBuyInfo))
            }
            -1001 -> {
                ToastUtil.show(this@DouVipActivity, "点太快了,请休息一下")
            }
        }

    }

    /**
     * Codes not listed here go to the handler, which shows toasts for the remaining subscription
     * and binding codes.
     */
    override fun finishPayProcess(returnCode: Int, returnInfo: String?) {

        when (returnCode) {
            -4206 -> {//订阅成功
                ToastUtil.show(this, "订阅成功")
            }
            -4005 -> //取消支付
                ToastUtil.show(this, "支付取消")
            -4006 -> {
                showToast("支付成功!")

                // The selected product's amount is credited to the current user, and the returned
                // total is shown on the UI thread.
                if (BaseApplication.isLogin()) {
                    entityDou?.run {
                        AlbumRepository.rechargeDou(amount,
                            DownloadRepository.getCurrentUser()!!.user_id!!) { douCount ->

                            this@DouVipActivity.runOnUiThread {
                                binding.setDouCount(" $douCount")
                            }
                        }
                    }

                }
            }
            -1001 -> {
                ToastUtil.show(this, "点太快了,请休息一下")
            }
            -3200 -> ToastUtil.show(this, "绑定失败")
            -3201 -> ToastUtil.show(this, "绑定取消")

            else -> handler.sendEmptyMessage(returnCode)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        miCommplatform = MiCommplatform.getInstance()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Reloads the count whenever the screen returns, for example after the login screen closes.
     */
    override fun onResume() {
        super.onResume()

        if (BaseApplication.isLogin()) {
            AlbumRepository.getDouCount(DownloadRepository.getCurrentUser()!!.user_id!!) { douCount ->

                this@DouVipActivity.runOnUiThread {
                    binding.setDouCount(" $douCount")
                }
            }

        }
    }

    companion object {
        /**
         * Positive, so it never collides with the negative SDK codes the handler also receives.
         */
        private const val ID_BUY = 7
    }
}
