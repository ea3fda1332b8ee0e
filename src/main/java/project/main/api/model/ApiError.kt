/*
 * ResponseUtils.parseApiError yields this, and LoginTask shows its error.message when a login
 * fails.
 */
package project.main.api.model

/** An error body: {"error": {"message": ...}}. */
class ApiError {
    val error: Error = Error()

    class Error {
        val message: String? = null
    }
}
