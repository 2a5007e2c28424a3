package cn.valronor.sdk.base.vo

/** The state of a [Resource]. */
enum class Status {
    SUCCESS, ERROR, LOADING
}
