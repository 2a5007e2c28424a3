/*
 * Wraps a single UserEntity in data, beside the BaseResponse code and message.
 */
package com.peldalor.video.main.entity

import com.peldalor.video.main.entity.db_entity.UserEntity

class UserResponse : BaseResponse() {
    var data: UserEntity? = null

}
