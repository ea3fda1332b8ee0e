/*
 * Checks that MyFirebaseMessagingService posts a notification for a data message only while
 * notifications are switched on in Shared. It also checks that a message that is shown is kept in
 * AppPreferences. deliver builds the intent that Firebase would hand to the service and passes it
 * to handleIntent, so the service's message handling runs without a real Firebase connection.
 */
package project.main.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.daldazo.smartcube.tools.Shared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /** A data message as Firebase hands it to the app's messaging service. */
    private static void deliver(MyFirebaseMessagingService service, String id, String title) {
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("google.message_id", id)
                .putExtra("type", "text").putExtra("title", title).putExtra("content", "New shoes are in"));
    }

    @Test
    public void aPushIsShownOnlyWhenNotificationsAreOn() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));

        // With notifications off, nothing is posted and no notification data is saved, so the
        // stored type stays empty.
        Shared.INSTANCE.setOpenNotifcation(app, false);
        deliver(service, "m1", "Quiet");
        assertEquals(0, notifications.size());
        assertEquals("", AppPreferences.getNotificationData(app).getType());

        Shared.INSTANCE.setOpenNotifcation(app, true);
        deliver(service, "m2", "News");
        assertEquals(1, notifications.size());
        // The message's title and content extras become the notification's title and text.
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("News", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New shoes are in", shown.extras.getString(Notification.EXTRA_TEXT));
        // kept for the tabs screen, which shows a "text" push as a dialog
        assertEquals("text", AppPreferences.getNotificationData(app).getType());
        assertEquals("New shoes are in", AppPreferences.getNotificationData(app).getContent());
    }
}
