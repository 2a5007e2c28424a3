/*
 * Combines several LiveData sources of Resource values into one Resource result exposed by
 * asLiveData. Construction posts loading, runs the main-thread hook, and either posts error 1004
 * for a non-blank message or runs the work-thread hook. Each source registered through
 * registerLiveParams is observed forever by a ResultObserver that reacts to its emissions. The
 * first error, null success payload or rejected payload detaches every source and posts an error.
 * Once all sources hold non-loading values, the sources are detached and a non-null value from
 * onBuildResource is posted as success.
 */
package cn.valronor.sdk.base.repository

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import cn.valronor.sdk.base.vo.Resource
import cn.valronor.sdk.base.vo.Status

open abstract class MultiParamsResource<ResultType>() {
    /**
     * Keyed by source so that clearObservers can pair each source with the observer it must
     * remove; the LinkedHashMap keeps registration order.
     */
    private val liveParams: HashMap<LiveData<*>, ResultObserver<*, *>> = LinkedHashMap()
    private val result: MutableLiveData<Resource<ResultType>> = MutableLiveData()

    class ResultObserver<T, ParamType>(host: MultiParamsResource<T>, checkIfResultIsOk: (ParamType) -> Boolean): Observer<Resource<ParamType>> {
        // Observers are held by each source through observeForever, so the host stays reachable
        // until its sources are detached.
        private val hostRef = host
        val checkIfResultIsOk: (ParamType) -> Boolean = checkIfResultIsOk
        override fun onChanged(t: Resource<ParamType>) {
            hostRef.let { host ->
                if (t.status == Status.LOADING)
                    return
                if (t.status == Status.ERROR) {
                    host.clearObservers()
                    host.setError(t.errorCode, t.message)
                    return
                } else if (t.status == Status.SUCCESS) {
                    if (null == t.data) {
                        host.clearObservers()
                        host.setError(1002, "Param receive successfully but data is null")
                        return
                    }
                    if (!checkIfResultIsOk(t.data)) {
                        host.clearObservers()
                        host.setError("Illegal result: ${t.data}")
                        return
                    }
                }
                // Readiness reads every source's current value, not just this emission, so the
                // result is built only after the last pending source settles.
                if (host.checkIfEveryParamsIsReady()) {
                    host.clearObservers()
                    // A null from onBuildResource posts nothing, which leaves the result at
                    // loading.
                    host.onBuildResource()?.let {
                        host.postSuccess(it)
                    }
                }
            }
        }

    }

    init {
        start()
    }

    private fun start() {
        result.postValue(Resource.loading())
        checkMainParams()?.let {
            if (it.isNotBlank()) {
                setError(1004, it)
                return
            }
        }
        runWorkParams()
    }

    private fun postSuccess(resultData: ResultType) {
        result.postValue(Resource.success(resultData))
    }

    open fun onGetParamsInMainThread(): String? = null

    open fun onGetParamsInWorkThread() {

    }

    abstract fun onBuildResource():ResultType?

    private fun checkMainParams(): String? {
       return onGetParamsInMainThread()
    }

    private fun runWorkParams() {
        onGetParamsInWorkThread()
    }

    fun <ParamType>registerLiveParams(param: LiveData<Resource<ParamType>>) {
        registerLiveParams(param) { true }
    }

    fun <ParamType>registerLiveParams(param: LiveData<Resource<ParamType>>, checkIfResultIsOk: (ParamType) -> Boolean) {
        val observer = ResultObserver(this, checkIfResultIsOk)
        synchronized(liveParams) {
            liveParams[param] = observer
            param.observeForever(observer)
        }
    }

    private fun clearObservers() {
        if (liveParams.isNotEmpty()) {
            synchronized(liveParams) {
                for (entry in liveParams.entries) {
                    (entry.key as LiveData<Any>).removeObserver(entry.value as Observer<Any>)
                }
                liveParams.clear()
            }
        }
    }

    fun setError(errorCode: Int? = 1000, message: String?) {
        // postValue lets this be called from any thread; a null message becomes "Unknown error".
        result.postValue(Resource.error(errorCode, message ?: "Unknown error", null))
    }

    fun setError(message: String?) {
        setError(1000, message)
    }

    fun asLiveData(): LiveData<Resource<ResultType>> {
        return result
    }

    open fun checkIfEveryParamsIsReady(): Boolean {
        // An empty map yields false, so no result is built before any source is registered; with
        // two sources where one holds success and the other has no value yet, the loop breaks with
        // false.
        var ready = false
        synchronized(liveParams) {
            if (liveParams.isNotEmpty()) {
                ready = true
                for (entries in liveParams.entries) {
                    val resource: Resource<*>? = entries.key.value as Resource<*>?
                    if (null == resource || resource.status == Status.LOADING) {
                        ready = false
                        break
                    }
                }
            }
        }
        return ready
    }

}
