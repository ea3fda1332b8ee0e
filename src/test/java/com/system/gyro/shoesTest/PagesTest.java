/*
 * Robolectric test of the settings page and the three info pages. It changes the distance unit and
 * the notification switch and checks the saved preferences, the battery-optimisation prompt and
 * the return to the main screen. It then reopens the settings to check that the unit persisted,
 * and checks that each info page's first visible text is its title.
 */
package com.system.gyro.shoesTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Spinner;

import androidx.test.core.app.ApplicationProvider;

import com.daldazo.smartcube.tools.Shared;
import com.system.gyro.shoesTest.sharepreference.BaseSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void settingsKeepUnitsAndNotificationsAndTheInfoPagesShowTheirText() {
        // Notifications start off, so the click on the switch further down has to turn them on.
        Shared.INSTANCE.setOpenNotifcation(app, false);
        PageSettingsActivity settings = Robolectric.buildActivity(PageSettingsActivity.class).setup().get();
        ((Spinner) settings.findViewById(R.id.spinner)).setSelection(1);
        // The spinner reports a new selection through a posted callback, so the looper is run for
        // a short time before the unit setting is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(global.isUnitConverter(app));

        settings.findViewById(R.id.switch_open_nov).performClick();
        assertTrue(Shared.INSTANCE.getOpenNotifcation(app));
        // Turning notifications on also has to set BACK_POWER and send the user to the system
        // prompt to ignore battery optimisations, for this package only.
        assertTrue(BaseSharePreference.getBoolean(app, "BACK_POWER", false));
        Intent prompt = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, prompt.getAction());
        assertEquals("package:" + app.getPackageName(), prompt.getDataString());

        settings.findViewById(R.id.save).performClick();
        // Saving goes back to the main screen, and the unit chosen here has to survive, which the
        // new activity built next checks.
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // opened again, the settings show the saved unit
        PageSettingsActivity again = Robolectric.buildActivity(PageSettingsActivity.class).setup().get();
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinner)).getSelectedItemPosition());

        Class<?>[] pages = {PageHelpSupportActivity.class, PageTermsServiceActivity.class, PagePrivacyPolicyActivity.class};
        String[] titles = {"Help & Support", "Terms of Service", "Privacy Policy"};
        for (int i = 0; i < pages.length; i++) {
            // asSubclass is needed because the array is typed Class<?>, while buildActivity
            // requires an Activity class.
            Activity page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class)).setup().get();
            // OldApp.texts lists texts depth first, so each page's title has to be the first text
            // in its layout.
            assertTrue(OldApp.texts(page.getWindow().getDecorView()).startsWith(titles[i] + "\n"));
        }
    }
}
