/*
 * Shows the current user's nickname, sex and birthday, and routes the update button either to
 * LoginActivity or to UpdateUserActivity. The host activity registers a Receiver in initViews and
 * unregisters it in onDestroy. Both login and exit broadcasts re-run showUserInfo, and so does
 * onResume. Values come from AlbumStateManager.DownloadRepository.currentUser() when it is
 * non-null, otherwise from PrefsHelper with "-" as default. PageTracker.pageOn and pageOff are
 * paired across onResume and onPause with the same id.
 */
package com.peldalor.video.main.ui.user

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import com.analytics.core.page.PageTracker
import com.zenrarel.module.common.base.BaseFragment
import com.zenrarel.module.common.utils.DateUtils
import com.zenrarel.module.common.utils.PrefsHelper
import com.zenrarel.module.common.utils.StringUtils
import com.peldalor.video.main.R
import com.peldalor.video.main.manager.AlbumStateManager
import com.peldalor.video.main.utils.LoginUtils
import com.peldalor.video.main.utils.StatUtils

/**
 * 我的.
 */
class FragmentUserInfo(private val contentViewId: Int = R.layout.fragment_user_info) : BaseFragment() {

    /**
     * Created and registered on the host activity in registerUserReceiver; onDestroy uses it for
     * unregistering.
     */
    private var receiver: Receiver? = null

    override fun getContentViewId(): Int {
        return contentViewId
    }

    override fun initViews(bundle: Bundle?) {
        StatUtils.event(31)
        registerUserReceiver()
        // With a current user, or with no user when LoginUtils.needLogin() is false, this opens
        // UpdateUserActivity with type 1. It opens LoginActivity only when there is no user and
        // needLogin() is true.
        view?.findViewById<AppCompatTextView>(R.id.btn_update)?.setOnClickListener {
            //跳转修改或创建账号，判断是否登录，没有登录跳转创建用户界面，如果登录了跳转修改用户界面
            if (AlbumStateManager.DownloadRepository.currentUser() != null) {
                val intentLogin = Intent(context, UpdateUserActivity::class.java)
                intentLogin.putExtra("type", 1)
                startActivity(intentLogin)
            } else {
                StatUtils.event(48)
                if (LoginUtils.needLogin()) {
                    context?.run {
                        startActivity(Intent(this, LoginActivity::class.java))
                    }
                } else {
                    val intentLogin = Intent(context, UpdateUserActivity::class.java)
                    intentLogin.putExtra("type", 1)
                    startActivity(intentLogin)
                }
            }

        }

    }

    /**
     * Unregisters from the same activity that registerUserReceiver registered on.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.run {
            unregisterReceiver(receiver)
        }
    }

    override fun onPause() {
        super.onPause()
        PageTracker.pageOff(16)
    }

    /**
     * Re-renders on every resume, so edits made in UpdateUserActivity show up on return.
     */
    override fun onResume() {
        super.onResume()
        PageTracker.pageOn(16)
        showUserInfo()
    }

    private fun registerUserReceiver() {
        //动态注册本地广播
        val intentFilter = IntentFilter()
        //注册本地账号改变发送的广播
        intentFilter.addAction(USER_EXIT)
        // Both actions lead to the same refresh in Receiver.
        intentFilter.addAction(USER_LOGIN)
        receiver = Receiver()
        activity?.registerReceiver(receiver, intentFilter)
    }

    //显示当前用户信息
    private fun showUserInfo() {
        // Nickname and birthday get fallbacks: "优优" when baby_name is empty, and today's date when
        // baby_birthday is empty.
        var tvNiceName: String?
        val mSex: String?
        var birth: String?
        val user = AlbumStateManager.DownloadRepository.currentUser()
        if (user != null) {
            tvNiceName = user.baby_name
            if (StringUtils.isEmpty(tvNiceName)) tvNiceName = "优优"
            val sex = user.baby_xingbie
            // Normalises baby_xingbie to a code. "女宝" gives "1"; "男宝", "-1", null and empty give
            // "0"; any other value passes through unchanged. For example, "2" stays "2".
            val sexCode = if (sex.isNullOrEmpty()) "0" else {
                when (user.baby_xingbie) {
                    "女宝" -> {
                        "1"
                    }
                    "男宝" -> {
                        "0"
                    }
                    "-1" -> {
                        "0"
                    }
                    else -> {
                        user.baby_xingbie + ""
                    }
                }
            }
            // Any code other than "0" shows "女宝". So "1" and a pass-through "2" both show "女宝",
            // while "0" shows "男宝".
            mSex = if (sexCode != "0") "女宝" else "男宝"
            birth = user.baby_birthday
            if (StringUtils.isEmpty(birth)) {
                birth = DateUtils.getCurrentDate()
            }
        } else {
            //取用户数据
            tvNiceName = PrefsHelper.getInstance().getString("name", "-")
            // Used only when there is no current user; each missing key shows "-".
            mSex = PrefsHelper.getInstance().getString("mSex", "-")
            birth = PrefsHelper.getInstance().getString("birth", "-")
        }
        view?.findViewById<AppCompatTextView>(R.id.tvNiceName)?.text = tvNiceName
        view?.findViewById<AppCompatTextView>(R.id.userSex)?.text = mSex
        view?.findViewById<AppCompatTextView>(R.id.tv_birth)?.text = birth
    }

    /**
     * Inner class so that onReceive can call the enclosing fragment's showUserInfo directly.
     */
    inner class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (USER_LOGIN == action) {
                showUserInfo()
            } else if (USER_EXIT == action) {
                showUserInfo()
            }
        }
    }

    companion object {

        /**
         * Action strings matched by Receiver; a broadcast must use exactly these values to trigger
         * a refresh.
         */
        const val USER_EXIT = "com.peldalor.video.user.exit"

        const val USER_LOGIN = "com.peldalor.video.user.login"

    }
}
