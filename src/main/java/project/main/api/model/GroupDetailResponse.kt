/*
 * getGroupDetail answers with this; data stays null when the answer has none, and the snake_case
 * keys map onto fields through SerializedName.
 */
package project.main.api.model

import com.google.gson.annotations.SerializedName

/** A group, its notice and its members. */
class GroupDetailResponse {
    val data: Data? = null

    class Data {
        val id: Int = 0
        val name: String? = null
        val photo: String? = null
        @SerializedName("owner_id")
        val ownerId: Int = 0
        @SerializedName("notify_text")
        val notifyText: String? = null
        /**
         * Empty, not null, when the key is absent.
         */
        val members: List<Member> = emptyList()

        class Member {
            val name: String? = null
            @SerializedName("user_id")
            val userId: Int = 0
            @SerializedName("photo_url")
            val photoUrl: String? = null
        }
    }
}
