/*
 * Each type carries its provider text; SignUp shares "email" with Email, so LoginTask's provider
 * check treats both as email logins.
 */
package project.main.login

/** How a session is started; the social ones name their provider for the server. */
enum class LoginType(val provider: String) {
    Email("email"), SignUp("email"), Guest("guest"), Google("google"), Facebook("facebook"), Instagram("instagram")
}
