/*
 * View contract that receives a list of DataCatEntity items, which may be null.
 */
package com.peldalor.video.main.callback

import com.zenrarel.module.common.base.MvpView
import com.peldalor.video.main.entity.db_entity.DataCatEntity

interface CatEntityCallback : MvpView {

    fun onCatEntitiesLoaded(infos: List<DataCatEntity>?)
}
