/*
 * View contract with two separate deliveries, a non-null UserEntity and a non-null list of
 * CodeRecord items, which implementers handle independently.
 */
package com.peldalor.video.main.callback

import com.zenrarel.module.common.base.MvpView
import com.peldalor.video.main.entity.CodeRecord
import com.peldalor.video.main.entity.db_entity.UserEntity

interface UserCallback : MvpView {

    fun onUserLoaded(info: UserEntity)

    fun onProductsLoaded(products: List<CodeRecord>)
}
