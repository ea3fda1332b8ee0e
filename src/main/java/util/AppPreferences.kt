/*
 * Keeps session, profile, settings, sync times, groups and shoe addresses in one private
 * SharedPreferences file, each value under a fixed key. Objects and lists are stored as Gson JSON
 * strings and parsed again on every read, with a default when the key is absent. Every write goes
 * through put. clearAll wipes the whole file, settings and saved shoes included.
 */
package util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import project.main.api.RetrofitClient
import project.main.data.model.ProfileEditor
import project.main.model.notification.NotificationData
import java.util.Locale

/** The newer app's settings and session, in the preferences file "app". */
object AppPreferences {
    private const val FILE = "app"
    private val gson = Gson()

    /**
     * Only the int value is stored, and getUnit returns that int, 0 (METRIC) when unset.
     */
    enum class Unit(val value: Int) { METRIC(0), IMPERIAL(1) }

    /**
     * These classes are the shapes of the JSON kept under image_list and links; Gson fills their
     * fields by name.
     */
    class ImageItem(val type: Int, val path: String)
    class Link(val key: String, val url: String?)
    class LinkConfig(val links: List<Link>)
    /**
     * Gson reads and writes the private fields directly, so the getters serve only callers.
     */
    class Message(private val type: Int, private val title: String?, private val body: String?) {
        fun getType() = type
        fun getTitle() = title
        fun getBody() = body
    }
    class ServerMessage(private val message: Message?) {
        fun getMessage() = message
    }
    class UserInfo(val loginStatus: Int)
    class Group(val id: Int, val name: String?)

    private fun prefs(context: Context): SharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /**
     * Runs block on a fresh editor, then commits it with Editor.apply(), which updates memory at
     * once and writes to disk in the background. The lambda's type names kotlin.Unit because the
     * enum Unit above shadows it here.
     */
    private fun put(context: Context, block: SharedPreferences.Editor.() -> kotlin.Unit) = prefs(context).edit().apply(block).apply()

    // session
    @JvmStatic fun isLoggedIn(context: Context) = prefs(context).getBoolean("logged_in", false)
    @JvmStatic fun setLoggedIn(context: Context, loggedIn: Boolean) = put(context) { putBoolean("logged_in", loggedIn) }
    /**
     * The non-null default "" means an absent token reads as "", so the !! holds for a missing
     * key.
     */
    @JvmStatic fun getToken(context: Context): String = prefs(context).getString("token", "")!!
    @JvmStatic fun setAccessToken(context: Context, token: String) = put(context) { putString("token", token) }
    @JvmStatic fun getUserId(context: Context): String = prefs(context).getString("user_id", "")!!
    @JvmStatic fun setUserId(context: Context, id: String) = put(context) { putString("user_id", id) }
    @JvmStatic fun setNickname(context: Context, name: String) = put(context) { putString("nickname", name) }
    @JvmStatic fun setCountry(context: Context, country: String) = put(context) { putString("country", country) }
    /** 1 for a signed-in user, 0 for none. */
    @JvmStatic fun getUserInfo(context: Context) = UserInfo(if (isLoggedIn(context)) 1 else 0)
    /**
     * Removes every key in the file alike: token, profile, unit, locale, links, groups and saved
     * shoe addresses.
     */
    @JvmStatic fun clearAll(context: Context) = put(context) { clear() }

    /**
     * Read back by getLastSyncTime, which gives 0 when nothing was stored.
     */
    @JvmStatic fun setLastSyncTime(context: Context, time: Long) = put(context) { putLong("last_sync", time) }
    @JvmStatic fun getLastSyncTime(context: Context) = prefs(context).getLong("last_sync", 0L)
    /**
     * Shares the key last_shoe_sync with getLastShoeSync at the end of this object, so the
     * add-shoe scan reads what this writes.
     */
    @JvmStatic fun setLastShoeSync(context: Context, time: Long) = put(context) { putLong("last_shoe_sync", time) }
    @JvmStatic fun setLastScanSync(context: Context, time: Long) = put(context) { putLong("last_scan_sync", time) }
    @JvmStatic fun setLastBackup(context: Context, time: Long) = put(context) { putLong("last_backup", time) }
    @JvmStatic fun setLastLogin(context: Context, time: Long) = put(context) { putLong("last_login", time) }
    @JvmStatic fun setLastOpen(context: Context, time: Long) = put(context) { putLong("last_open", time) }

    // profile
    @JvmStatic fun saveProfile(context: Context, json: String) = put(context) { putString("profile", json) }
    /**
     * Parses the JSON that saveProfile stored as given; null when none was saved.
     */
    @JvmStatic fun getProfile(context: Context): ProfileEditor? =
        prefs(context).getString("profile", null)?.let { gson.fromJson(it, ProfileEditor::class.java) }
    @JvmStatic fun isProfileCompleted(context: Context) = prefs(context).getBoolean("profile_completed", false)
    @JvmStatic fun setProfileCompleted(context: Context, completed: Boolean) = put(context) { putBoolean("profile_completed", completed) }

    // settings
    @JvmStatic fun getUnit(context: Context): Int = prefs(context).getInt("unit", Unit.METRIC.value)
    @JvmStatic fun setUnit(context: Context, unit: Unit) = put(context) { putInt("unit", unit.value) }
    /**
     * The stored string splits on '_'. "en_US" gives Locale("en", "US"), "fr" gives Locale("fr",
     * ""), and parts past the second are dropped. With nothing stored, the device default is
     * returned.
     */
    @JvmStatic fun getLocale(context: Context): Locale =
        prefs(context).getString("locale", null)?.split('_')?.let { Locale(it[0], it.getOrElse(1) { "" }) } ?: Locale.getDefault()
    /** "en_US" form. */
    @JvmStatic fun getLocaleKey(context: Context): String = getLocale(context).toString()
    /**
     * Writes Locale.toString(), the same underscore form getLocale splits, so a language and
     * country pair reads back unchanged.
     */
    @JvmStatic fun setLocale(context: Context, locale: Locale) = put(context) { putString("locale", locale.toString()) }
    @JvmStatic fun isPublicRank(context: Context) = prefs(context).getBoolean("public_rank", false)
    @JvmStatic fun setPublicRank(context: Context, enable: Boolean) = put(context) { putBoolean("public_rank", enable) }
    /** The page links; by default the server's own pages. */
    @JvmStatic fun getLinkConfig(context: Context): LinkConfig =
        prefs(context).getString("links", null)?.let { gson.fromJson(it, LinkConfig::class.java) }
            ?: LinkConfig(listOf("terms-of-service", "privacy-policy", "introduction", "contact-us")
                .map { Link(it, RetrofitClient.baseUrl(context) + "pages/" + it) })

    /** Launch pictures the server handed over (type 1: a file path); none by default. */
    @JvmStatic fun getImageList(context: Context): List<ImageItem> =
        prefs(context).getString("image_list", null)?.let { gson.fromJson(it, Array<ImageItem>::class.java).toList() } ?: emptyList()

    /**
     * Once saved, this replaces the default pages in getLinkConfig, whose default applies only
     * while links is absent. Each default link is the base URL plus "pages/" plus its key, for
     * example baseUrl(context) + "pages/privacy-policy".
     */
    @JvmStatic fun saveLinkConfig(context: Context, links: LinkConfig) = put(context) { putString("links", gson.toJson(links)) }

    // messages
    @JvmStatic fun getNotificationData(context: Context): NotificationData =
        prefs(context).getString("notification", null)?.let { gson.fromJson(it, NotificationData::class.java) } ?: NotificationData()
    /**
     * Each save replaces the whole NotificationData. With nothing saved, getNotificationData
     * returns a new default NotificationData.
     */
    @JvmStatic fun saveNotificationData(context: Context, data: NotificationData) = put(context) { putString("notification", gson.toJson(data)) }
    /** The server's message, as last fetched. */
    @JvmStatic fun fetchMessage(context: Context) =
        ServerMessage(prefs(context).getString("server_message", null)?.let { gson.fromJson(it, Message::class.java) })
    /**
     * Saving null stores the JSON text null, which parses back to null, so fetchMessage then
     * returns a ServerMessage whose message is null.
     */
    @JvmStatic fun saveMessage(context: Context, message: Message?) = put(context) { putString("server_message", gson.toJson(message)) }

    // tab area: groups, shoes, calendar
    /** When my groups were last loaded from the server; 0 when they must be loaded again. */
    @JvmStatic fun getGroupTimestamp(context: Context): Long = prefs(context).getLong("group_time", 0L)
    @JvmStatic fun setGroupTimestamp(context: Context, time: Long) = put(context) { putLong("group_time", time) }
    /** When a group's members were last loaded; 0 when they must be loaded again. */
    @JvmStatic fun getGroupDetailTimestamp(context: Context, groupId: Int): Long = prefs(context).getLong("group_detail_time_$groupId", 0L)
    /**
     * Each group has its own key, for example group 5 uses group_detail_time_5, so resetting one
     * group leaves the others' times alone.
     */
    @JvmStatic fun setGroupDetailTimestamp(context: Context, groupId: Int, time: Long) = put(context) { putLong("group_detail_time_$groupId", time) }
    /**
     * Replaces the stored list whole. findGroup searches it, and getGroups reads an absent list as
     * empty.
     */
    @JvmStatic fun saveGroups(context: Context, groups: List<Group>) = put(context) { putString("groups", gson.toJson(groups)) }
    @JvmStatic fun getGroups(context: Context): List<Group> =
        prefs(context).getString("groups", null)?.let { gson.fromJson(it, Array<Group>::class.java).toList() } ?: emptyList()
    /** One of my groups; id -1 when I am not in it. */
    @JvmStatic fun findGroup(context: Context, groupId: Int): Group = getGroups(context).firstOrNull { it.id == groupId } ?: Group(-1, null)

    /** The addresses of my shoes, each once. */
    @JvmStatic fun saveMacs(context: Context, macs: List<String>) = put(context) { putString("macs", gson.toJson(macs.filter { it != "" }.distinct())) }
    /**
     * Returns the addresses as saveMacs left them: empty strings removed and each address kept at
     * its first place. So ["A", "", "A", "B"] reads back as ["A", "B"], and nothing saved gives an
     * empty list.
     */
    @JvmStatic fun getSavedMacs(context: Context): List<String> =
        prefs(context).getString("macs", null)?.let { gson.fromJson(it, Array<String>::class.java).toList() } ?: emptyList()
    /** The scan mode my shoes work in (the server lists each shoe's mode): a shoe in another mode is not mine to add. */
    const val SCAN_MODE = 1
    /**
     * Ignores context and always returns SCAN_MODE.
     */
    @JvmStatic fun getScanMode(context: Context): Int = SCAN_MODE

    /** The count of a day (the missions that came due on it: EventCounter) that fills its calendar ring. */
    const val CELL_SCALE = 1
    /**
     * Ignores context and always returns CELL_SCALE.
     */
    @JvmStatic fun cellScale(context: Context): Int = CELL_SCALE

    // BLE area: when the add-shoe scan last fetched the shoe catalogue (0: not in this session)
    @JvmStatic fun getLastShoeSync(context: Context) = prefs(context).getLong("last_shoe_sync", 0L)
}
