/*
 * A mutable holder whose three fields start as empty strings until set.
 */
package project.main.model.notification

/** A push kept for the tabs screen: type "" (none), "link" or "text". */
class NotificationData {
    var type: String = ""
    var title: String = ""
    var content: String = ""
}
