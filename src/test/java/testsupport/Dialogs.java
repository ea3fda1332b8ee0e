/*
 * Reads the text of the tv_message view in the latest dialog Robolectric recorded; returns null
 * when there is no dialog or it has been dismissed.
 */
package testsupport;

import android.app.Dialog;
import android.widget.TextView;

import com.system.gyro.shoesTest.R;

import org.robolectric.shadows.ShadowDialog;

/** The app's message dialogs. */
public final class Dialogs {
    private Dialogs() {
    }

    /** The message of the latest dialog while it shows, else null. */
    public static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString() : null;
    }
}
