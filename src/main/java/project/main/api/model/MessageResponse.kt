/*
 * getMessage answers with this, its message shaped as AppPreferences.Message.
 */
package project.main.api.model

import util.AppPreferences

/** The server's message to all users; none when null. */
class MessageResponse {
    val message: AppPreferences.Message? = null
}
