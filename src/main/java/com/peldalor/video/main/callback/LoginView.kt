package com.peldalor.video.main.callback

import com.zenrarel.module.common.base.MvpView
import com.peldalor.video.main.entity.LoginInfo
import com.peldalor.video.main.entity.db_entity.UserEntity

/**
 * The login screen as UserPresenter reports to it: the code sent, the user found by number
 * (null when none), a newly added user, and the user bound to a Mi account (null when none).
 */
interface LoginView : MvpView {
    fun saveLoginInfo(loginInfo: LoginInfo)
    fun onLoginResult(userInfo: UserEntity?)
    fun onUserUpdated(userInfo: UserEntity?)
    fun onBindCheckResult(userInfo: UserEntity?, uid: String?)
}
