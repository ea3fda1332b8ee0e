/*
 * Implemented by HomeFragment, which closes its drawer before the host acts.
 */
package project.main.tab.callback

/** A tab's fragment that handles Back itself; true when it did. */
interface BackPressHandler {
    fun handleBackPress(): Boolean
}
