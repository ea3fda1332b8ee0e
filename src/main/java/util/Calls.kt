package util

import android.os.Handler
import android.os.Looper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Runs the call in the background and hands its response to the main thread: null when it failed. */
fun <T> Call<T>.enqueueOnMain(onDone: (Response<T>?) -> Unit) {
    val main = Handler(Looper.getMainLooper())
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            main.post { onDone(response) }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            main.post { onDone(null) }
        }
    })
}
