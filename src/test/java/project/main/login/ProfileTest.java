/*
 * Exercises ProfileActivity, the form a signed-in user fills in, under Robolectric. Before each
 * test, signIn creates and signs in a stub account and grants camera and storage permissions, so
 * the photo step does not stop at a permission request. Tests choose values through the
 * number-picker and date-picker dialogs with pick and store them with save. They then read the
 * result from AppPreferences, the Room database, reopened screens and, after a sync, the server's
 * copy of the profile. unitsConvertBothWays checks the UnitHelper round trips on their own.
 */
package project.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.daldazo.smartcube.database.AppDatabase;
import com.google.gson.JsonObject;
import com.system.gyro.shoesTest.R;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import project.main.TabDrawerActivity;
import project.main.data.model.ProfileEditor;
import project.main.service.MissionServiceHelper;
import project.main.tab.shoes.AddShoesScanActivity;
import stub.server.Store;
import testsupport.Async;
import testsupport.Camera;
import testsupport.Server;
import util.AppPreferences;
import util.UnitHelper;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public final Server server = new Server();
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * The account signed in before each test; its profile field is what the server holds, and it
     * is read after the sync.
     */
    private Store.User user;

    @Before
    public void signIn() {
        user = server.account("Amy");
        server.signIn(user);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The tests open the form with BUNDLE_KEY_STATUS 1 to edit a profile and 0 for the onboarding
     * step.
     */
    private ProfileActivity open(Intent intent) {
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the latest dialog's number picker to a position, not a value, then confirms it; each
     * field maps positions from its own base, so 30 on the height picker is 165 cm.
     */
    private static void pick(int index) {
        ((NumberPicker) dialog().findViewById(R.id.number_picker)).setValue(index);
        dialog().findViewById(R.id.btn_confirm).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Saving writes to the preferences and to the database off the main thread, so the wait passes
     * only once both hold the profile.
     */
    private void save(ProfileActivity activity) {
        activity.findViewById(R.id.btn_save).performClick();
        Async.await(() -> AppPreferences.getProfile(app) != null
                && !AppDatabase.getDatabase(app).profileDao().getByType("profile").isEmpty());
    }

    @Test
    public void anEditAPhotoAndASaveReachPrefsDatabaseAndServer() throws Exception {
        ProfileActivity activity = open(new Intent(app, ProfileActivity.class).putExtra("BUNDLE_KEY_STATUS", 1));
        ((EditText) activity.findViewById(R.id.et_first_name)).setText("Amy");
        ((EditText) activity.findViewById(R.id.et_last_name)).setText("Lee");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("912345678");
        activity.findViewById(R.id.btn_gender).performClick();
        pick(2);
        activity.findViewById(R.id.btn_birthday).performClick();
        ((DatePicker) dialog().findViewById(R.id.date_picker)).updateDate(1990, 4, 17);
        dialog().findViewById(R.id.btn_confirm).performClick();
        activity.findViewById(R.id.btn_height).performClick();
        pick(30); // 135 + 30 cm
        activity.findViewById(R.id.btn_weight).performClick();
        pick(20); // 40 + 20 kg

        // the photo: the camera takes it, the crop squares it
        Intent cropped = Camera.photo(activity, activity.findViewById(R.id.iv_photo), 0);
        Uri output = UCrop.getOutput(cropped);
        // The cropped file is decoded to prove the crop produced a readable image of the expected
        // width.
        assertEquals(40, android.graphics.BitmapFactory.decodeFile(output.getPath()).getWidth());

        save(activity);
        ProfileEditor saved = AppPreferences.getProfile(app);
        assertEquals("Amy Lee", saved.getName());
        assertEquals(Integer.valueOf(2), saved.getGender());
        assertEquals("1990-05-17", saved.getBirthday());
        // Height is stored in tenths of a centimetre and weight in grams: 165 cm becomes 1650 and
        // 60 kg becomes 60000.
        assertEquals(Integer.valueOf(1650), saved.getHeight());
        assertEquals(Integer.valueOf(60000), saved.getWeight());
        assertEquals(output.getPath(), saved.getPhoto());

        // the background sync sends what was saved since the last one
        MissionServiceHelper.INSTANCE.beginSync(app);
        MissionServiceHelper.INSTANCE.syncLocalData(app);
        // After the sync, the server holds the form's fields, the photo as a URL under
        // files/photos/ whose file exists in the Store, and the completed flag.
        JsonObject atServer = user.profile;
        assertEquals("Amy", atServer.get("firstName").getAsString());
        assertEquals("1990-05-17", atServer.get("birthday").getAsString());
        assertTrue(atServer.get("photo").getAsString().startsWith(server.web.url() + "files/photos/"));
        // The Store keys files by the path that follows the server's base URL, hence the
        // substring.
        assertNotNull(server.web.store.files.get(atServer.get("photo").getAsString().substring(server.web.url().length())));
        assertTrue(user.profileCompleted);
    }

    @Test
    public void aSavedProfileReadsBackTheSameInBothUnits() {
        ProfileActivity activity = open(new Intent(app, ProfileActivity.class).putExtra("BUNDLE_KEY_STATUS", 1));
        ((EditText) activity.findViewById(R.id.et_first_name)).setText("Amy");
        activity.findViewById(R.id.btn_height).performClick();
        pick(35); // 170 cm
        activity.findViewById(R.id.btn_weight).performClick();
        pick(30); // 70 kg
        activity.findViewById(R.id.btn_birthday).performClick();
        ((DatePicker) dialog().findViewById(R.id.date_picker)).updateDate(2001, 0, 31);
        dialog().findViewById(R.id.btn_confirm).performClick();
        save(activity);

        ProfileActivity again = open(new Intent(app, ProfileActivity.class).putExtra("BUNDLE_KEY_STATUS", 1));
        assertEquals("170 cm", text(again, R.id.tv_height));
        assertEquals("70 kg", text(again, R.id.tv_weight));
        assertEquals("01/31/2001", text(again, R.id.tv_birthday));

        // Imperial changes only how the saved metric values are shown: 70 kg reads as 154 lb,
        // since 70 × 2.205 is 154.35, and 170 cm, about 66.9 inches, reads as 5'7".
        AppPreferences.setUnit(app, AppPreferences.Unit.IMPERIAL);
        ProfileActivity imperial = open(new Intent(app, ProfileActivity.class).putExtra("BUNDLE_KEY_STATUS", 1));
        assertEquals("5'7\"", text(imperial, R.id.tv_height));
        assertEquals("154 lb", text(imperial, R.id.tv_weight));
        imperial.findViewById(R.id.btn_weight).performClick();
        NumberPicker weights = dialog().findViewById(R.id.number_picker);
        // The weight picker opens on the saved value, so six positions on is 160 lb in one-pound
        // steps; on the height picker, one position is one inch.
        assertEquals("154 lb", weights.getDisplayedValues()[weights.getValue()]);
        pick(weights.getValue() + 6); // 160 lb
        imperial.findViewById(R.id.btn_height).performClick();
        NumberPicker heights = dialog().findViewById(R.id.number_picker);
        assertEquals("5'7\"", heights.getDisplayedValues()[heights.getValue()]);
        pick(heights.getValue() + 1); // 5'8"
        imperial.findViewById(R.id.btn_save).performClick();
        // Save is asynchronous; the stored weight moves off 70000 grams once the imperial choice
        // has been converted and written.
        Async.await(() -> AppPreferences.getProfile(app).getWeight() != 70000);

        ProfileActivity reopened = open(new Intent(app, ProfileActivity.class).putExtra("BUNDLE_KEY_STATUS", 1));
        assertEquals("160 lb", text(reopened, R.id.tv_weight));
        assertEquals("5'8\"", text(reopened, R.id.tv_height));
        // The birthday survives the change of units untouched.
        assertEquals("01/31/2001", text(reopened, R.id.tv_birthday));
    }

    @Test
    public void onboardingGoesOnToAddAShoeThenTheTabs() {
        // Onboarding (status 0): a name from Facebook or Instagram prefills the first name, and
        // INTENT_ACTIVITY names the screen to start after saving.
        ProfileActivity activity = open(new Intent(app, ProfileActivity.class)
                .putExtra("BUNDLE_KEY_STATUS", 0)
                .putExtra("USERNAME_FROM_FB_OR_IG", "Dora")
                .putExtra("INTENT_ACTIVITY", AddShoesScanActivity.class.getName()));
        assertEquals("Dora", ((EditText) activity.findViewById(R.id.et_first_name)).getText().toString());
        save(activity);

        ShadowActivity.IntentForResult next = Async.await(() -> shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(AddShoesScanActivity.class.getName(), next.intent.getComponent().getClassName());
        // The scan screen is told that no data exists yet.
        assertEquals(false, next.intent.getBooleanExtra("KEY_SCAN_BEFORE_HAVE_DATA", true));
        assertTrue(AppPreferences.isProfileCompleted(app));

        // RESULT_OK from the scan ends the onboarding by starting the tabs.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertEquals(TabDrawerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unitsConvertBothWays() {
        // Every height from 53 to 89 inches (4'5" to 7'5") goes to centimetres, truncated to one
        // decimal, and must come back to the same feet and inches; 67 inches must read "5'7", with
        // no inch mark.
        for (int inches = 53; inches <= 89; inches++) {
            String label = inches / 12 + "'" + inches % 12;
            double cm = UnitHelper.toMetricHeight(inches / 12, inches % 12);
            assertEquals(label, UnitHelper.cmToFeet(((int) (cm * 10)) / 10.0));
        }
        for (int pounds = 80; pounds <= 300; pounds++) {
            // Pounds go to kilograms by dividing by 2.205, then to whole grams by truncation, and
            // toPounds must recover the starting pound for every value from 80 to 300.
            int grams = (int) (UnitHelper.toMetricWeight(pounds / 2.205) * 1000);
            assertEquals(pounds, UnitHelper.toPounds(grams));
        }
    }
}
