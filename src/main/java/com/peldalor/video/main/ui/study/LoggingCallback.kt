package com.peldalor.video.main.ui.study

import android.util.Log

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Failures are ignored; only a successful response with a non-null body is logged.
 */
class LoggingCallback : Callback<Boolean> {

    override fun onFailure(call: Call<Boolean>, t: Throwable) {
    }

    override fun onResponse(call: Call<Boolean>, response: Response<Boolean>) {
        val responseBody = response.body()
        if (response.isSuccessful && responseBody != null) {
            Log.d("tag", responseBody.toString())
        }
    }

}
