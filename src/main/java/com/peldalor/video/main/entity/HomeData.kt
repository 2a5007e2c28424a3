/*
 * Serializable MainData entry with two Int codes that default to 0 and nullable DataEntity,
 * DataCatInfo and StudyCatInfo lists.
 */
package com.peldalor.video.main.entity

import com.peldalor.video.main.entity.db_entity.DataEntity

import java.io.Serializable

class HomeData : MainData, Serializable{
    var type = 0
    var typeBq = 0
    var list: List<DataEntity>? = null
    var catList: List<DataCatInfo>? = null
    var studyCatList: List<StudyCatInfo>? = null
}
