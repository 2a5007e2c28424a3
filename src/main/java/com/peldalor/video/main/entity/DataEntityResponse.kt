/*
 * A response carrying a nullable list of DataEntity rows in data, beside the BaseResponse fields.
 */
package com.peldalor.video.main.entity

import com.peldalor.video.main.entity.db_entity.DataEntity

class DataEntityResponse : BaseResponse() {
    var data: List<DataEntity>? = null

}
