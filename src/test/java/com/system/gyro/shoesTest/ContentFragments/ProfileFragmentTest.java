/*
 * A Robolectric test of PageProfileActivity against the stub server rule. An account made by
 * OldApp.account is shown on screen, and edits go through input dialogs. The edited values must
 * reach that account's profile on the server, and logout must clear the access token and open the
 * login screen.
 */
package com.system.gyro.shoesTest.ContentFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.system.gyro.shoesTest.OldApp;
import com.system.gyro.shoesTest.PageProfileActivity;
import com.system.gyro.shoesTest.R;
import com.system.gyro.shoesTest.global;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import project.main.login.LoginRegisterActivity;
import stub.server.Store;
import testsupport.Async;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    @Rule
    public final Server server = new Server();
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Clicks a row, which must open its input dialog at once, then types into the newest dialog
     * and presses its confirm button (button4).
     */
    private static void enter(PageProfileActivity page, int row, String value) {
        page.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_edittext)).setText(value);
        dialog.findViewById(R.id.button4).performClick();
    }

    private static String text(PageProfileActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void editsAreSentWithTheAccountAndLogoutLeadsToTheLogin() {
        Store.User amy = OldApp.account(server, "Amy", true);
        PageProfileActivity page = Robolectric.buildActivity(PageProfileActivity.class).setup().get();
        assertEquals("Amy", text(page, R.id.name_textview));
        assertEquals(amy.email, text(page, R.id.email_textview));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_logout).getVisibility());

        // An empty value is refused and the dialog stays open. It is dismissed by hand so that the
        // next enter call gets the new dialog.
        enter(page, R.id.height_edit_bt, "");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        enter(page, R.id.height_edit_bt, "175");
        enter(page, R.id.weight_edit_bt, "70");
        assertEquals("175 cm", text(page, R.id.height_textview));
        // BMI is 70 / 1.75², which is 22.857142..., shown with six decimals as 22.857143.
        assertEquals("22.857143", text(page, R.id.bmi_textview));
        enter(page, R.id.name_edit_bt, "Amy Lee");
        // The upload is asynchronous, so the test waits for the name. Height and weight are only
        // read after that, and they are expected to be there by then.
        Async.await(() -> amy.profile.has("name") && amy.profile.get("name").getAsString().equals("Amy Lee"));
        assertEquals(175, amy.profile.get("height").getAsInt());
        assertEquals(70, amy.profile.get("weight").getAsInt());

        page.findViewById(R.id.btn_logout).performClick();
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Logout empties the in-memory token and also removes the key from the "global"
        // preferences file.
        assertEquals("", global.accessToken);
        assertFalse(app.getSharedPreferences("global", Context.MODE_PRIVATE).contains("accessToken"));
    }
}
