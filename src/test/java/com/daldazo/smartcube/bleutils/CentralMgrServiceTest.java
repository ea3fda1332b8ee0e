/*
 * Robolectric tests of CentralMgrService against a simulated radio and shoes. Started with a saved
 * shoe, the service must connect it, read its info, sync days of stored steps and stream new steps
 * into the store and the notification. Its scan must list shoes by signal strength and connect
 * saved ones heard close enough. In the background the scan must pause and resume. ScanDevice must
 * take its name and address from its current BluetoothDevice.
 */
package com.daldazo.smartcube.bleutils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.daldazo.smartcube.tools.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import stub.shoe.Shoe;
import testsupport.Async;
import testsupport.Ble;
import testsupport.Radio;

@RunWith(RobolectricTestRunner.class)
public class CentralMgrServiceTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * The steps are looked up in DataManager under the day as a yyyyMMdd integer and the shoe's
     * MAC. The result is an array indexed by hour of day.
     */
    private int[] stored(Shoe shoe, LocalDateTime day) {
        return DataManager.Companion.getInstance().getSteps(Integer.parseInt(day.format(DateTimeFormatter.BASIC_ISO_DATE)), shoe.mac, app);
    }

    @Test
    public void theStartedServiceConnectsASavedShoeReadsItSyncsAndStreamsItsSteps() {
        Radio radio = new Radio();
        Shoe shoe = radio.add(new Shoe("F0:0D:CA:FE:1A:2B"));
        LocalDateTime now = shoe.now();
        // Steps are placed on past hours and days, so the sync has to store counts outside today's
        // current hour.
        shoe.walk(now.minusDays(1).withHour(23), 700);
        shoe.walk(now.minusDays(6).withHour(8), 300);
        shoe.walk(200);
        // The shoe is saved to the history before the service starts, which makes it a saved shoe
        // the service connects to.
        DataManager.Companion.getInstance().addToHistory(shoe.mac, app);
        CentralMgrService service = Ble.bindable();
        app.startService(new Intent(app, CentralMgrService.class));
        Ble.runServices();

        // Connecting and syncing run asynchronously, so the test waits for today's current-hour
        // count. The asserts that follow expect the info and the older days to be in place by
        // then.
        Async.awaitInTime(() -> stored(shoe, now)[now.getHour()] == 200);
        ShoeDevice device = service.getDeviceDict().get(shoe.mac);
        assertEquals(true, device.isConnected());
        assertEquals("5", device.getDeviceInfo().get("hw"));
        assertEquals("87", device.getDeviceInfo().get("bat"));
        assertEquals("3950", device.getDeviceInfo().get("batV"));
        // The count from 23:00 yesterday must be stored under yesterday's day key at index 23.
        assertEquals(700, stored(shoe, now.minusDays(1))[23]);
        assertEquals(300, stored(shoe, now.minusDays(6))[8]);

        // 50 more steps while connected must raise the current hour from 200 to 250.
        radio.walk(shoe, 50);
        Async.awaitInTime(() -> stored(shoe, now)[now.getHour()] == 250);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(CentralMgrService.NOTIFICATION_ID);
        // The ongoing notification shows today's total after streaming, 200 + 50.
        assertEquals("Today's steps: 250", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void theScanListsShoesHeardWellEnoughAndConnectsSavedOnesHeardClose() {
        Radio radio = new Radio();
        Shoe walking = radio.add(new Shoe("F0:0D:CA:FE:00:01"));
        walking.walk(300);
        Shoe far = radio.add(new Shoe("F0:0D:CA:FE:00:02"));
        // At -95 this shoe is too weak to appear in the list at all.
        far.rssi = -95;
        Shoe savedFarther = radio.add(new Shoe("F0:0D:CA:FE:00:03"));
        // At -80 this saved shoe is listed but is not connected.
        savedFarther.rssi = -80;
        Shoe savedClose = radio.add(new Shoe("F0:0D:CA:FE:00:04"));
        // At -70 this saved shoe is connected, and a connected shoe drops out of the list.
        savedClose.rssi = -70;
        DataManager.Companion.getInstance().addToHistory(savedFarther.mac, app);
        DataManager.Companion.getInstance().addToHistory(savedClose.mac, app);
        CentralMgrService service = Ble.bindable();
        app.startService(new Intent(app, CentralMgrService.class));
        Ble.runServices();

        // The list fills as adverts arrive, so the test waits for the connection and for two
        // entries together.
        Async.awaitInTime(() -> radio.connected(savedClose) && service.getAvailsList().size() == 2);
        Map<String, ScanDevice> listed = new HashMap<>();
        for (ScanDevice device : service.getAvailsList()) listed.put(device.getMac(), device);
        // The listed shoes are the walking one and the saved one at -80. The shoe at -95 and the
        // connected shoe are absent.
        assertEquals(new HashSet<>(Arrays.asList(walking.mac, savedFarther.mac)), listed.keySet());
        assertEquals(true, listed.get(walking.mac).isSwing());
        assertEquals(300, listed.get(walking.mac).getStep());
        assertEquals(false, listed.get(savedFarther.mac).isSwing());
        // Being saved is not enough on its own. A shoe heard at -80 stays unconnected.
        assertEquals(false, radio.connected(savedFarther));
    }

    @Test
    public void inTheBackgroundTheScanPausesAndResumesInTurn() {
        new Radio();
        CentralMgrService service = Ble.bindable();
        app.startService(new Intent(app, CentralMgrService.class));
        Ble.runServices();
        Async.awaitInTime(() -> service.getDiscover() != null && service.getDiscover().isScanning());
        // The background sleep time is set to 3000 ms so that one pause and resume fit within the
        // test's waits.
        service.setBackSleepTime(3000);
        // Going to the background is what starts the pausing. The two waits below first see the
        // scan stop, then see it running again.
        service.onAppEnterBackground();
        Async.awaitInTime(() -> !service.getDiscover().isScanning());
        Async.awaitInTime(() -> service.getDiscover().isScanning());
    }

    @Test
    public void aScanDeviceTakesItsNameAndAddressFromItsDeviceANamelessOneToo() {
        ScanDevice scan = new ScanDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("F0:0D:CA:FE:00:09"));
        // A device without a name gives an empty string, not null.
        assertEquals("", scan.getName());
        BluetoothDevice shoe = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("F0:0D:CA:FE:1A:2B");
        shadowOf(shoe).setName("S1A2B");
        // Replacing the device changes both the name and the address, because ScanDevice reads
        // them from its current device.
        scan.setDevice(shoe);
        assertEquals("S1A2B", scan.getName());
        assertEquals("F0:0D:CA:FE:1A:2B", scan.getMac());
    }
}
