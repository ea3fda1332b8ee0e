/*
 * A plain mutable holder that MissionServiceHelper serializes with Gson; every field may be null.
 * Example: height 1755 is 175.5 cm and weight 70000 is 70 kg.
 */
package project.main.data.model

/**
 * The user's profile as the profile screen edits it; kept as JSON in AppPreferences.
 * Height in cm x 10, weight in g; gender 0..3.
 */
class ProfileEditor {
    var firstName: String? = null
    var lastName: String? = null
    var name: String? = null
    var phone: String? = null
    var createTime: String? = null
    var countryCode: String? = null
    var gender: Int? = null
    var birthday: String? = null
    var height: Int? = null
    var weight: Int? = null
    var photo: String? = null
}
