/*
 * Drives the hidden debug panel of the tabs screen while one shoe is connected through Radio. The
 * helper answer fills the newest dialog's text fields and confirms it, so each button's dialog is
 * answered right after its click. The test sets the background scan time, checks that an emptied
 * field keeps the stored value, and writes work and RF values to the shoe from its list row. It
 * then stops the BLE service through a confirm dialog.
 */
package project.main.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.daldazo.smartcube.bleutils.CentralMgrService;
import com.daldazo.smartcube.tools.DataManager;
import com.daldazo.smartcube.tools.ServiceStatusChecker;
import com.daldazo.smartcube.tools.Shared;
import com.system.gyro.shoesTest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import project.main.TabDrawerActivity;
import stub.shoe.Shoe;
import testsupport.Async;
import testsupport.Ble;
import testsupport.Radio;
import util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class DebugFragmentTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /** Types into the latest dialog's fields, in order, and presses its positive button. */
    private static void answer(String... texts) {
        // Assumes the dialog is an AlertDialog; fields are filled in the order collect finds them,
        // and passing more texts than there are fields throws IndexOutOfBoundsException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), fields);
        for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive click posted, so its writes are finished when the test checks
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, parent before children, so fields come in layout order; in the two-field
     * dialog, "7" goes to the first field and "3" to the second.
     */
    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) fields.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), fields);
        }
    }

    @Test
    public void thePanelSetsTimesWritesToTheConnectedShoeAndStopsTheService() {
        // Login state, a shoe in the history and bindable services must all be in place before the
        // tabs screen starts, so that the service can find and connect the shoe.
        AppPreferences.setLoggedIn(app, true);
        Radio radio = new Radio();
        Shoe shoe = radio.add(new Shoe("F0:0D:CA:FE:1A:2B"));
        DataManager.Companion.getInstance().addToHistory(shoe.mac, app);
        Ble.bindable();
        Ble.runServicesInTime();
        TabDrawerActivity activity = Robolectric.buildActivity(TabDrawerActivity.class).setup().get();
        Async.awaitInTime(() -> radio.connected(shoe));
        // Five taps on the version label are what make the debug entry cl_debug reachable.
        for (int i = 0; i < 5; i++) activity.findViewById(R.id.tv_version).performClick();
        activity.findViewById(R.id.cl_debug).performClick();
        Async.await(() -> activity.findViewById(R.id.btn_back_scan_time));

        Button backScan = activity.findViewById(R.id.btn_back_scan_time);
        backScan.performClick();
        answer("30");
        // The dialog takes seconds: 30 is stored as 30000 milliseconds and echoed on the button.
        assertEquals(30000L, Shared.INSTANCE.getBackScanTime(app));
        assertEquals("BACK SCAN TIME : 30 sec", backScan.getText().toString());
        for (int id : new int[]{R.id.btn_back_scan_time, R.id.btn_back_sleep_time, R.id.btn_service_restart_time}) {
            activity.findViewById(id).performClick();
            // Each of the three time buttons gets an empty answer; the scan time still being 30000
            // afterwards shows that an empty field leaves the value as it was.
            answer(""); // an emptied field changes nothing
        }
        assertEquals(30000L, Shared.INSTANCE.getBackScanTime(app));

        RecyclerView shoes = activity.findViewById(R.id.rv_shoes);
        Async.await(() -> shoes.getChildCount() == 1);
        shoes.getChildAt(0).findViewById(R.id.btn_work).performClick();
        // The work dialog's two fields go to workSq and workIbeacon, and the RF dialog's single
        // field goes to rf; all three travel to the shoe over the connection, hence the timed
        // wait.
        answer("7", "3");
        shoes.getChildAt(0).findViewById(R.id.btn_rf).performClick();
        answer("2");
        Async.awaitInTime(() -> shoe.workSq == 7 && shoe.workIbeacon == 3 && shoe.rf == 2);
        assertEquals(9, shoe.sleep);

        assertTrue(ServiceStatusChecker.isServiceRunning(app, CentralMgrService.class));
        activity.findViewById(R.id.btn_stop_service).performClick();
        // The stop confirm has no field, so answer only presses the positive button;
        // Ble.runServices then carries out the service stop so isServiceRunning reflects it.
        answer();
        Ble.runServices();
        assertFalse(ServiceStatusChecker.isServiceRunning(app, CentralMgrService.class));
    }
}
