/*
 * Account screen that shows either the stored user's masked account or a login prompt, with one
 * button that either logs out or opens login. Whether LocalDatabase holds a user decides every
 * branch. setUI redraws the labels on each resume and whenever the receiver registered on the
 * activity gets a login or exit broadcast. Logging out clears the users, redraws, then sends the
 * exit broadcast, which reaches the same receiver.
 */
package com.peldalor.video.main.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.zenrarel.module.common.base.BaseFragment
import com.zenrarel.module.common.device.Logger
import com.zenrarel.module.common.device.SharedPrefs
import com.zenrarel.module.common.device.StringUtils
import com.peldalor.video.main.R
import com.peldalor.video.main.callback.VoidCallback
import com.peldalor.video.main.dao.LocalDatabase
import com.peldalor.video.main.dialog.LogoutDialog
import com.peldalor.video.main.ui.user.BindLoginActivity
import com.peldalor.video.main.ui.user.LoginActivity
import com.peldalor.video.main.utils.EventLogger

class FragmentAccount : BaseFragment(){

    override fun getContentViewId(): Int {
        return R.layout.fragment_account
    }

    override fun initAllMembersView(savedInstanceState: Bundle?) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // registerReceiver returns early once myReceiver is set, so calling it again adds no
        // second registration.
        registerReceiver()

        view?.findViewById<Button>(R.id.btn_exit)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The button's role comes from whether a user is stored at click time, which
                // matches the label setUI last wrote.
                val user = LocalDatabase.findUser()
                if (user != null) {
                    EventLogger.accountQuit()
                    val mDialog = LogoutDialog.newInstance("")
                    mDialog.setSize(280, 262).showDialog(childFragmentManager)
                    // The bind state is set to false as soon as the dialog shows, before the user
                    // confirms, so it stays false even if the user cancels.
                    SharedPrefs.getInstance().putBoolean(BindLoginActivity.BIND_STATE_KEY,false)
                    mDialog.setListener(object : VoidCallback {
                        override fun onComplete() {
                            // Users are cleared before setUI so that it shows the logged-out text;
                            // the exit broadcast then makes the Receiver redraw again.
                            LocalDatabase.clearUsers()
                            setUI()
                            // 通知广播
                            val intent = Intent("com.peldalor.video.user.exit")
                            mContext.sendBroadcast(intent)
                        }
                    })
                } else {
                    EventLogger.parentLogin()
                    val intent = Intent(mContext, LoginActivity::class.java)
                    // The login result is not awaited here; the login broadcast or onResume
                    // redraws the labels afterwards.
                    intent.putExtra("loginType", 1)
                    startActivity(intent)
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()

        // This covers changes made while another screen was in front.
        setUI()
    }

    /** =============================== 广播处理 =============================== */
    var myReceiver: Receiver? = null

    private fun registerReceiver() {
        if (myReceiver != null) return
        val filterOrder = IntentFilter()
        filterOrder.addAction("com.peldalor.video.user.login")
        filterOrder.addAction("com.peldalor.video.user.exit")
        myReceiver = Receiver()
        // The receiver is registered on the host activity, not on the fragment, so onDestroy must
        // unregister it from that same activity.
        activity?.registerReceiver(myReceiver, filterOrder)
    }

    inner class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Both actions lead to the same redraw; this check only limits the redraw to these two
            // actions.
            if ("com.peldalor.video.user.login" == action) {
                setUI()
            } else if ("com.peldalor.video.user.exit" == action) {
                setUI()
            }

        }
    }

    private fun setUI() {
        Logger.logError("====setUI==")
        val user = LocalDatabase.findUser()
        if (user != null) {
            // When a user is stored, the label shows the masked user_id and the button becomes the
            // logout action.
            view?.findViewById<TextView>(R.id.tv_phone)?.setText(StringUtils.maskAccount(user.user_id))
            view?.findViewById<Button>(R.id.btn_exit)?.setText("退出")
        } else {
            view?.findViewById<TextView>(R.id.tv_phone)?.setText("您还没登陆(⊙o⊙)？")
            view?.findViewById<Button>(R.id.btn_exit)?.setText("登录")
        }

    }


    /** =============================== 广播处理 =============================== */
    override fun onDestroy() {
        super.onDestroy()
        // 取消广播
        activity?.unregisterReceiver(myReceiver)

    }
}
