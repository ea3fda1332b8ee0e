/*
 * getGroups answers with this, its list under data.groups, whereas a search answer keeps its list
 * directly under data. Group's constructor gives every field a default, which lets Gson create it
 * without arguments.
 */
package project.main.api.model

import com.google.gson.annotations.SerializedName

/** The groups I am in. */
class GroupSearchTypeResult {
    val data: Data? = null

    class Data {
        val groups: List<Group> = emptyList()

        class Group(
            @SerializedName("group_id") val groupId: Int = 0,
            @SerializedName("group_name") val groupName: String? = null,
            @SerializedName("owner_id") val ownerId: Int = 0,
            @SerializedName("group_photo") val groupPhoto: String? = null
        )
    }
}
