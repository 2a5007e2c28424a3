/*
 * A response carrying a nullable list of DataCatEntity rows in data, beside the BaseResponse
 * fields.
 */
package com.peldalor.video.main.entity

import com.peldalor.video.main.entity.db_entity.DataCatEntity

class DataCatEntityResponse : BaseResponse() {
    var data: List<DataCatEntity>?=null
}
