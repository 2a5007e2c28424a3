/*
 * Retrofit callback for String calls that logs successful non-null bodies at debug level and
 * ignores failures.
 */
package com.peldalor.video.main.ui.study

import android.util.Log

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoggingCallback : Callback<String> {

    override fun onFailure(call: Call<String>, t: Throwable) {
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        val responseBody = response.body()
        // Error statuses and null bodies are not logged.
        if (response.isSuccessful && responseBody != null) {
            Log.d("tag", responseBody.toString())
        }
    }

}
