/*
 * A plain two-value choice carrying no data.
 */
package project.main.login

/** Which form LoginRegisterActivity opens with. */
enum class SignUpMode {
    Login, Register
}
