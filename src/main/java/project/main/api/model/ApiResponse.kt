/*
 * Parsed by Gson, with message left null when absent; several group calls use it through aliases.
 */
package project.main.api.model

/** A plain answer: the server's message. */
class ApiResponse {
    val message: String? = null
}
