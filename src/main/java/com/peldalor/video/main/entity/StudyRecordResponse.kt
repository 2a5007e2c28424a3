/*
 * A response carrying a nullable list of StudyRecordEntity rows in data.
 */
package com.peldalor.video.main.entity

import com.peldalor.video.main.entity.db_entity.StudyRecordEntity

class StudyRecordResponse : BaseResponse() {
    var data: List<StudyRecordEntity>?=null
}
