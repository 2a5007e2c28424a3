/*
 * View contract that receives a list of StudyInfo items, which may be null.
 */
package com.peldalor.video.main.callback

import com.zenrarel.module.common.base.MvpView
import com.peldalor.video.main.entity.StudyInfo

interface FeedCallback : MvpView {

    fun onFeedLoaded(studyInfos: List<StudyInfo>?)
}
