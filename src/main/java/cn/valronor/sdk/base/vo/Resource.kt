package cn.valronor.sdk.base.vo

/** A value with the state of its loading, as MultiParamsResource posts and observes it. */
class Resource<out T>(val status: Status, val data: T?, val errorCode: Int?, val message: String?) {
    companion object {
        fun <T> success(data: T): Resource<T> = Resource(Status.SUCCESS, data, null, null)

        fun <T> error(errorCode: Int?, message: String, data: T?): Resource<T> =
            Resource(Status.ERROR, data, errorCode, message)

        fun <T> loading(): Resource<T> = Resource(Status.LOADING, null, null, null)
    }
}
