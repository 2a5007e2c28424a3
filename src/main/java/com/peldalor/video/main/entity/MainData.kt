package com.peldalor.video.main.entity

/** A row of a home or category screen; HomeData is the one kind. */
interface MainData
