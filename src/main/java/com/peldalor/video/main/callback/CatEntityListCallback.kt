/*
 * View contract with two deliveries of DataCatEntity lists, one paired with a nullable category
 * name; either list may be null.
 */
package com.peldalor.video.main.callback

import com.zenrarel.module.common.base.MvpView
import com.peldalor.video.main.entity.db_entity.DataCatEntity

interface CatEntityListCallback : MvpView {

    fun onCatEntitiesFiltered(catName: String?, infos: List<DataCatEntity>?)
    fun onCatEntitiesChanged(info: List<DataCatEntity>?)
}
