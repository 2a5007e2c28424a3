/*
 * A response whose data is a nullable list of CodeRecord items, left null when absent.
 */
package com.peldalor.video.main.entity

class CodeRecordResponse : BaseResponse() {
    var data: List<CodeRecord>? = null

}
