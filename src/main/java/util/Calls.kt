/*
 * Turns Retrofit's two-callback enqueue into one lambda that gets the response, or null when no
 * HTTP response arrived.
 */
package util

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs the call in the background and hands its response to the main thread (RetrofitClient's
 * callback executor): null when it failed.
 */
fun <T> Call<T>.enqueueOnMain(onDone: (Response<T>?) -> Unit) {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            // Every HTTP status lands here, error codes included, so callers still check
            // isSuccessful.
            onDone(response)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            onDone(null)
        }
    })
}
