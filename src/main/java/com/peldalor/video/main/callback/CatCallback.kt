/*
 * View contract through which a presenter hands over loaded DataCat lists.
 */
package com.peldalor.video.main.callback

import com.zenrarel.module.common.base.MvpView
import com.peldalor.video.main.entity.db_entity.DataCat

interface CatCallback : MvpView {

    fun onCatsLoaded(catInfos: List<DataCat>)
}
