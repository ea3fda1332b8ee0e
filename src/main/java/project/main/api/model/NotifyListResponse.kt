/*
 * getNotifications answers with this; an absent list stays empty and a missing time reads 0.
 */
package project.main.api.model

/** The messages sent to me, newest first. */
class NotifyListResponse {
    val data: List<Item> = emptyList()

    class Item {
        val title: String? = null
        val message: String? = null
        /** epoch milliseconds */
        val time: Long = 0
    }
}
