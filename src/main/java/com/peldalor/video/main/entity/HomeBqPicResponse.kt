/*
 * A response whose data is a nullable list of HomeBqPicEntity items.
 */
package com.peldalor.video.main.entity

import com.peldalor.video.main.entity.db_entity.HomeBqPicEntity

class HomeBqPicResponse : BaseResponse() {
    var data: List<HomeBqPicEntity>? = null
}
