/*
 * searchGroup answers with this. Gson maps the snake_case keys onto the fields through
 * SerializedName, and absent keys keep their defaults: an empty list, ids of 0 and null texts.
 */
package project.main.api.model

import com.google.gson.annotations.SerializedName

/** The groups whose names match a search. */
class GetGroupSearchResult {
    val data: List<Data> = emptyList()

    class Data {
        @SerializedName("group_name")
        val groupName: String? = null
        @SerializedName("group_id")
        val groupId: Int = 0
        @SerializedName("owner_id")
        val ownerId: Int = 0
        @SerializedName("group_photo")
        val groupPhoto: String? = null
    }
}
