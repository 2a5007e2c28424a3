/*
 * Shows the user's profile (name, sex, birth date) and a button that leads either to editing the
 * profile or to logging in. The fields are filled by refreshUserInfoView, which reads the user row
 * from LocalDatabase when one exists and otherwise falls back to values kept in SharedPrefs. The
 * view is redrawn on every onResume and whenever the inner Receiver gets a login or exit
 * broadcast. The receiver is registered in onActivityCreated and unregistered in onDestroy, so
 * those two callbacks must stay paired.
 */
package com.peldalor.video.main.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.zenrarel.module.common.base.BaseFragment
import com.zenrarel.module.common.device.DateUtils
import com.zenrarel.module.common.device.Logger
import com.zenrarel.module.common.device.SharedPrefs
import com.zenrarel.module.common.device.StringUtils
import com.peldalor.video.main.R
import com.peldalor.video.main.dao.LocalDatabase
import com.peldalor.video.main.ui.user.LoginActivity
import com.peldalor.video.main.ui.user.UpdateUserActivity
import com.peldalor.video.main.utils.EventLogger
import com.peldalor.video.main.utils.MainDataFactory

class FragmentUserInfo : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_user_info
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventLogger.logEventByIndex(31)
        // Registration goes through activity, so it happens here rather than at construction.
        registerUserReceiver()

        val btnUpdate = view?.findViewById<Button>(R.id.btn_update)
        btnUpdate?.run {
            // With a stored user, a click opens the update screen. Without one, it logs the login
            // event and opens LoginActivity if MainDataFactory reports user info, otherwise the
            // same update screen with type 1.
            setOnClickListener {
                if (LocalDatabase.findUser() != null) {
                    val intent = Intent(this@FragmentUserInfo.mContext, UpdateUserActivity::class.java)
                    intent.putExtra("type", 1)
                    startActivity(intent)
                } else {
                    EventLogger.parentLogin()
                    if (MainDataFactory.hasUserInfo()) {
                        val intent = Intent(this@FragmentUserInfo.mContext, LoginActivity::class.java)
                        intent.putExtra("loginType", 1)
                        startActivity(intent)
                    } else {
                        val intent = Intent(this@FragmentUserInfo.mContext, UpdateUserActivity::class.java)
                        intent.putExtra("type", 1)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume picks up changes made in UpdateUserActivity or LoginActivity
        // once they finish.
        refreshUserInfoView()
    }

    /**
     * 注册登陆广播
     */
    private val userFilter: IntentFilter = IntentFilter().apply {
        addAction("com.peldalor.video.user.exit")
        addAction("com.peldalor.video.user.login")
    }
    private var receiver: Receiver? = null

    private fun registerUserReceiver() {
        // receiver stays null until the first call, so repeated calls register at most one
        // receiver.
        if (receiver != null) return
        receiver = Receiver()
        activity?.registerReceiver(receiver, userFilter)
    }


    private fun refreshUserInfoView() {
        Logger.logError("====setUI==")
        val user = LocalDatabase.findUser()
        if (user != null) {
            // Empty database fields fall back to fixed defaults: a fixed name, and today's date
            // from DateUtils.todayYmd for the birth date.
            val name = if (StringUtils.isEmpty(user.baby_name)) "优优" else user.baby_name
            val sex = StringUtils.parseInt(user.baby_xingbie)
            val birth = if (StringUtils.isEmpty(user.baby_birthday)) DateUtils.todayYmd() else user.baby_birthday
            view?.findViewById<TextView>(R.id.tvNiceName)?.run { text = name }
            // Only a parsed value of 0 gives the first label; any other number, for example
            // baby_xingbie "1" parsed to 1, shows the second.
            view?.findViewById<TextView>(R.id.tv_sex)?.run { text = if (sex == 0) "男宝" else "女宝" }
            view?.findViewById<TextView>(R.id.tv_birth)?.run { text = birth }
        } else {
            // Without a database user the stored strings are shown as they are, with "-" when a
            // sex or birth entry was never saved.
            val name = SharedPrefs.getInstance().getString("name", "优优")
            val sex = SharedPrefs.getInstance().getString("mSex", "-")
            val birth = SharedPrefs.getInstance().getString("birth", "-")
            view?.findViewById<TextView>(R.id.tvNiceName)?.run { text = name }
            view?.findViewById<TextView>(R.id.tv_sex)?.run { text = sex }
            view?.findViewById<TextView>(R.id.tv_birth)?.run { text = birth }
        }
        // The button label is set to the same text in both branches.
        view?.findViewById<Button>(R.id.btn_update)?.run { text = "修改" }
    }


    inner class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            // Both actions lead to the same refresh, because refreshUserInfoView itself chooses
            // between database and preference data.
            if ("com.peldalor.video.user.login" == action) {
                refreshUserInfoView()
            } else if ("com.peldalor.video.user.exit" == action) {
                refreshUserInfoView()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.unregisterReceiver(receiver)
    }
}
