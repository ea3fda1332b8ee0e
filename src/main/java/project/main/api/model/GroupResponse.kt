/*
 * createGroup and editGroup answer with this; a missing id reads as 0.
 */
package project.main.api.model

/** A group made or renamed: its id. */
class GroupResponse {
    val data: Data? = null

    class Data {
        val id: Int = 0
    }
}

/** Renaming answers as making does. */
typealias EditGroupResponse = GroupResponse
