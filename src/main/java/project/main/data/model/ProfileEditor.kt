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

    // The setters the top-level profile handlers (project.main.login.*Listener) call.
    @JvmName("setBirthdayText") // the property's own setter has the JVM name setBirthday
    fun setBirthday(birthday: String?) { this.birthday = birthday }
    fun setGender(gender: Int) { this.gender = gender }
    fun setHeight(height: Int) { this.height = height }
    fun setWeight(weight: Int) { this.weight = weight }
    fun setPhoneCode(phoneCode: String?) { countryCode = phoneCode }
}
