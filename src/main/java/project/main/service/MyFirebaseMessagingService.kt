package project.main.service

import android.preference.PreferenceManager
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.daldazo.smartcube.tools.App
import com.daldazo.smartcube.tools.Logger
import com.daldazo.smartcube.tools.Shared

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Throws ClassCastException if the application object is not an App.
        val app = application as App
        Logger.d("FirebaseMessagingService", "要顯示通知囉！收到fireBaseMessage了，標題內容為${remoteMessage.notification?.title},,,內容為${remoteMessage.notification?.body}")

        // The notification is shown only when notifications are on; otherwise the message is only
        // logged.
        if (Shared.getOpenNotifcation(this))
            TraqNotifier.showNotification(app, this, remoteMessage)

    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(MyFirebaseMessagingService::class.java.simpleName, "Refreshed token: $token")
        // the push id that the older app's MainActivity.updateARN sends after a sign-in
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("ARN", token).apply()

    }
}
