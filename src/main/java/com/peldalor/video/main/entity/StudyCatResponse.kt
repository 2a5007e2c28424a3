/*
 * A response whose data holds a nullable list of StudyCat categories.
 */
package com.peldalor.video.main.entity

import com.peldalor.video.main.entity.db_entity.StudyCat

class StudyCatResponse : BaseResponse() {
    var data: List<StudyCat>? = null
}
