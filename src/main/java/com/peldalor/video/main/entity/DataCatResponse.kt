/*
 * A response whose data holds a nullable list of DataCat items from the server.
 */
package com.peldalor.video.main.entity

import com.peldalor.video.main.entity.db_entity.DataCat

class DataCatResponse : BaseResponse() {
    var data: List<DataCat>?=null
}
