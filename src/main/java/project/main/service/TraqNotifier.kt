/*
 * Builds and posts the app's notifications on one shared channel. send posts a mission reminder
 * titled with the app name, keyed by the caller's tag and the hash of the request's id.
 * showNotification first stores a push's type, title and content in preferences, then posts it
 * under the message id with id 0. Both go through notify, which creates the channel on Android O
 * and later before each post and makes a tap open SplashActivity.
 */
package project.main.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.daldazo.smartcube.tools.App
import com.google.firebase.messaging.RemoteMessage
import com.system.gyro.shoesTest.R
import project.main.SplashActivity
import project.main.model.notification.NotificationData
import util.AppPreferences

/**
 * The app's notifications: a mission's reminder, and a push from the server (kept for the tabs
 * screen, which shows a "text" push as a dialog and opens the dashboard for a "link" one).
 */
object TraqNotifier {
    private const val CHANNEL = "traq"

    class TraqRequest(val traqId: String?, val traqKey: String?)

    fun send(context: Context, request: TraqRequest, tag: String) {
        /**
         * A null traqId hashes to 0, and a null traqKey gives empty text; a reminder with the same
         * tag and id replaces the one already shown.
         */
        notify(context, tag, request.traqId.hashCode(), context.getString(R.string.app_name), request.traqKey ?: "")
    }

    fun showNotification(app: App, service: Service, message: RemoteMessage) {
        // The notification payload wins over the data payload; with neither, the title and content
        // are empty.
        val title = message.notification?.title ?: message.data["title"] ?: ""
        val content = message.notification?.body ?: message.data["content"] ?: ""
        // The push is stored before it is posted, and one with no type is stored as a text push.
        AppPreferences.saveNotificationData(app, NotificationData().apply {
            type = message.data["type"] ?: "text"
            this.title = title
            this.content = content
        })
        // Tag is the message id and id is 0, so pushes with different ids show side by side while
        // a repeated id replaces the earlier one.
        notify(service, message.messageId, 0, title, content)
    }

    private fun notify(context: Context, tag: String?, id: Int, title: String, text: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists only refreshes its name, so it can be
            // created before every post.
            manager.createNotificationChannel(NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        // Request code 0 and the same intent each time give one shared PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes it, and Android 12 and later require a mutability flag
        // such as FLAG_IMMUTABLE.
        val open = PendingIntent.getActivity(context, 0, Intent(context, SplashActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Auto-cancel removes the notification once it is tapped.
        manager.notify(tag, id, NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(open)
            .setAutoCancel(true)
            .build())
    }
}
