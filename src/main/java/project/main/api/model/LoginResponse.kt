/*
 * Every login call answers with this. LoginTask stores the token, user id and nickname, and
 * profileCompleted decides whether it opens the tabs or the profile screen.
 */
package project.main.api.model

import com.google.gson.annotations.SerializedName

/** A session: the token and who it belongs to. */
class LoginResponse {
    val token: String = ""
    @SerializedName("user_id")
    val userId: Int = 0
    val nickname: String? = null
    /** false until the user has saved a profile. */
    @SerializedName("profile_completed")
    val profileCompleted: Boolean = false
    val guest: Boolean = false
}
