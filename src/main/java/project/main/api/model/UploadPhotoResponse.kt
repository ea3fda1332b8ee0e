/*
 * uploadGroupImage answers with this through GroupImageResponse; url is null when absent.
 */
package project.main.api.model

/** An uploaded picture: where the server keeps it. */
class UploadPhotoResponse {
    val url: String? = null
}

typealias GroupImageResponse = UploadPhotoResponse
