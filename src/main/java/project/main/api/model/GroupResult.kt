package project.main.api.model

/** The answer to joining or leaving a group. */
class GroupResult {
    val message: String? = null
}
