/*
 * View contract that receives an updated UserEntity, which may be null.
 */
package com.peldalor.video.main.callback

import com.zenrarel.module.common.base.MvpView
import com.peldalor.video.main.entity.db_entity.UserEntity

interface UserInfoCallback : MvpView {

    fun onUserUpdated(info: UserEntity?)
}
