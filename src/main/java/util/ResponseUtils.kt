/*
 * Reads a server error body into an ApiError with Gson.
 */
package util

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import project.main.api.model.ApiError

object ResponseUtils {
    /** The server's error body; an unreadable one reads as an error without a message. */
    @JvmStatic
    fun parseApiError(body: String): ApiError = try {
        // Gson returns null for an empty body, so the elvis falls back to an empty ApiError, just
        // as malformed JSON does.
        Gson().fromJson(body, ApiError::class.java) ?: ApiError()
    } catch (e: JsonSyntaxException) {
        ApiError()
    }
}
