/*
 * Checks adding a shoe while a guest account is signed in, one shoe is in range on Radio and known
 * to the server, and the BLE services run. The main test walks the scan, style and size screens,
 * each opened with the intent the previous one started for a result. It then checks that the shoe
 * was recorded with its size on the server, stored in the local database and the saved MACs, and
 * connected. The second test feeds a code to the QR screen's barcode view and checks that the
 * screen returns it.
 */
package project.main.tab.shoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.daldazo.smartcube.database.AppDatabase;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.shawnlin.numberpicker.NumberPicker;
import com.system.gyro.shoesTest.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import stub.server.Store;
import stub.shoe.Shoe;
import project.main.tab.qrcode.QrcodeActivity;
import testsupport.Async;
import testsupport.Camera;
import testsupport.Ble;
import testsupport.Radio;
import testsupport.Server;
import util.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class AddShoeTest {
    @Rule
    public final Server server = new Server();
    private final Application app = ApplicationProvider.getApplicationContext();
    private Store.User user;
    private Radio radio;
    private Shoe shoe;

    @Before
    public void signInWithAShoeInRange() {
        // The user is put into the Store directly and its login token is saved as the access
        // token, so no sign-in screen runs.
        user = new Store.User();
        user.id = server.web.store.nextId();
        user.provider = "guest";
        server.web.store.users.put(user.id, user);
        AppPreferences.setAccessToken(app, server.web.store.login(user));
        AppPreferences.setLoggedIn(app, true);
        radio = new Radio();
        // Radio.add returns the same Shoe, so the test can later check its connection state.
        shoe = radio.add(new Shoe("F0:0D:CA:FE:1A:2B"));
        server.knowsRunner26(shoe.mac);
        Ble.bindable();
        Ble.runServicesInTime();
    }

    /** The row of the list that shows the text, once it shows. */
    private static View row(Activity activity, int list, String text) {
        // Polls the list until a row shows the text; rows of the scan list are matched by tv_name
        // and rows of other lists by tv_color, and null is returned while none matches.
        return Async.awaitInTime(() -> {
            RecyclerView rows = activity.findViewById(list);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (text.equals(((TextView) row.findViewById(list == R.id.rv_scan ? R.id.tv_name : R.id.tv_color)).getText().toString())) {
                    return row;
                }
            }
            return null;
        });
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        // The started intent must target the expected screen; building that screen with the same
        // intent carries over the extras the previous screen set.
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    @Test
    public void theShoeInRangeIsNamedByTheServerPickedSizedSavedAndConnected() {
        AddShoesScanActivity scan = Robolectric.buildActivity(AddShoesScanActivity.class,
                new Intent(app, AddShoesScanActivity.class).putExtra("KEY_SCAN_BEFORE_HAVE_DATA", true)).setup().get();
        // The scan screen is told that scan data already exists; the shoe's row must read "Runner"
        // to be found.
        row(scan, R.id.rv_scan, "Runner").performClick();

        AddShoesSelectActivity select = next(scan, AddShoesSelectActivity.class);
        row(select, R.id.rv_style, "White").performClick();

        AddShoesDetailActivity detail = next(select, AddShoesDetailActivity.class);
        assertEquals("White", ((TextView) detail.findViewById(R.id.tv_select_color)).getText().toString());
        NumberPicker sizes = detail.findViewById(R.id.picker_size);
        // The size picker lists 24 to 28 with 26 preselected at index 2; setValue(3) therefore
        // picks "27".
        assertEquals(Arrays.asList("24", "25", "26", "27", "28"), Arrays.asList(sizes.getDisplayedValues()));
        assertEquals("26", sizes.getDisplayedValues()[sizes.getValue()]);
        sizes.setValue(3);
        detail.findViewById(R.id.btn_detail_done).performClick();
        // Done must end the detail screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        Async.awaitInTime(() -> radio.connected(shoe));
        assertTrue(server.web.store.myShoes.get(user.id).contains(shoe.mac));
        // The server's stored shoe_id and size must reflect the choices made above, with size "27"
        // being the one picked.
        assertEquals("RN-W27", server.web.store.shoes.get(shoe.mac).get("shoe_id").getAsString());
        assertEquals("27", server.web.store.shoes.get(shoe.mac).get("size").getAsString());
        // The shoe must be the first row of myShoeDao and the only saved MAC.
        assertEquals(shoe.mac, AppDatabase.getDatabase(app).myShoeDao().getAll().get(0).mac);
        assertEquals(Arrays.asList(shoe.mac), AppPreferences.getSavedMacs(app));
    }

    @Test
    public void theCameraReadsTheShoesQrCode() {
        // The camera must be installed before the QR screen is built.
        Camera.install();
        QrcodeActivity activity = Robolectric.buildActivity(QrcodeActivity.class).setup().get();
        DecoratedBarcodeView scanner = activity.findViewById(R.id.barcode_scanner);
        // Camera.show feeds the code to the barcode view until the screen finishes; the code must
        // come back unchanged under KEY_ADD_SHOES_BARCODE with RESULT_OK.
        Camera.show(scanner.getBarcodeView(), "SN-1A2B-0042", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("SN-1A2B-0042", shadowOf(activity).getResultIntent().getStringExtra("KEY_ADD_SHOES_BARCODE"));
    }
}
