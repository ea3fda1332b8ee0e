/*
 * Drives ForgetPasswordActivity against the test Server from start to finish. The steps run in
 * order: an empty field, an unknown address, the account's own address padded with spaces, and
 * finally a second activity after the web server has stopped. Each step checks the dialog text and
 * whether the server recorded a reset mail.
 */
package com.system.gyro.shoesTest.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.system.gyro.shoesTest.OldApp;
import com.system.gyro.shoesTest.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stub.server.Store;
import testsupport.Async;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    @Rule
    public final Server server = new Server();

    @Test
    public void aResetMailGoesToAKnownAddressOnly() {
        Store.User amy = OldApp.account(server, "Amy", false);
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        EditText mail = activity.findViewById(R.id.forget_password_mail);
        View send = activity.findViewById(R.id.button6);

        send.performClick();
        // The empty field fails the format check on the click itself, so no await is needed; the
        // later checks wait for the server's reply.
        assertTrue(OldApp.dialogTexts().contains("The email format you entered is incorrect."));
        mail.setText("nobody@example.com");
        send.performClick();
        Async.await(() -> OldApp.dialogTexts().contains(activity.getString(R.string.no_mail)));
        // An address the server doesn't know produces no mail at all, not just an error dialog.
        assertTrue(server.web.store.resetMails.isEmpty());

        // The spaces around the address show the input is trimmed: resetMails must hold exactly
        // the bare address, once.
        mail.setText(" " + amy.email + " ");
        send.performClick();
        Async.await(() -> OldApp.dialogTexts().contains("Email has been sent to you."));
        assertEquals(Collections.singletonList(amy.email), server.web.store.resetMails);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the dialog's positive button is what closes the screen.
        Async.await(activity::isFinishing);

        // the server out of reach: no mail is said to be sent
        ForgetPasswordActivity again = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.forget_password_mail)).setText(amy.email);
        // Stopping the web server makes the request fail, so the activity must show its failure
        // text instead of the sent message.
        server.web.stop();
        again.findViewById(R.id.button6).performClick();
        Async.await(() -> OldApp.dialogTexts().contains("The mail could not be sent."));
    }
}
