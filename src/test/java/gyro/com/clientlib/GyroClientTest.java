/*
 * Tests gyroclient against GyroService, run in-process as a Robolectric service. The setup
 * registers one shoe, makes the service intent resolve to GyroService, and hands the service's
 * binder to any bind for that component. Every listener callback is captured through a dynamic
 * proxy as text. last() runs the main looper so posted callbacks arrive, and the tests compare
 * that text with the expected order of scan, bind, connect, commands and game data.
 */
package gyro.com.clientlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.gyroservice.GyroService;

@RunWith(RobolectricTestRunner.class)
public class GyroClientTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /** Each listener call as "method [args]". */
    private final List<String> events = new ArrayList<>();
    private gyroclient client;
    private GyroService service;

    @Before
    public void installTheGyroService() {
        service = Robolectric.buildService(GyroService.class).create().get();
        service.shoes.put("AA:BB:CC:DD:EE:01", new GyroService.Shoe("AA:BB:CC:DD:EE:01", "S1A2B", -60));
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = GyroService.PACKAGE;
        info.serviceInfo.name = GyroService.class.getName();
        // The explicit package on the intent must match what the client looks up, or the service
        // won't resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(GyroService.ACTION).setPackage(GyroService.PACKAGE), info);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(GyroService.PACKAGE, GyroService.class.getName()), service.onBind(null));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The proxy answers null to every method, so the listener interface is assumed to return
        // void throughout.
        client = new gyroclient(0, host, app.getPackageName());
        client.setClientReceiveListener((gyroclient.ClientReceiveListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{gyroclient.ClientReceiveListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName() + " " + Arrays.deepToString(args));
                    return null;
                }));
    }

    private String last() {
        // Callbacks reach the listener through the main looper, so it is idled first; with no
        // events yet, get(-1) throws.
        shadowOf(Looper.getMainLooper()).idle();
        return events.get(events.size() - 1);
    }

    @Test
    public void commandsGoToTheShoeAndRepliesReachTheListener() {
        String mac = "AA:BB:CC:DD:EE:01";
        assertTrue(client.BindService(GyroService.PACKAGE));
        assertEquals("onBindService [true]", last());
        assertTrue(client.isBindService());
        // A second BindService on an already bound client returns false.
        assertFalse(client.BindService(GyroService.PACKAGE));
        // Commands go only to shoes bound with bindToDevice; being bound to the service is not
        // enough.
        assertFalse(client.getTime(mac)); // not bound to the shoe yet

        client.scanDevice(true, 5);
        assertEquals("onScanDevices [true, " + mac + ", S1A2B, -60, -1]", last());
        client.bindToDevice(mac, 1);
        assertEquals("onBindDevice [" + mac + ", 1, true]", last());
        assertEquals(Arrays.asList(mac), client.getBindList());
        client.connectDevice(mac, true);
        assertEquals("onConnectEvent [" + mac + ", true]", last());

        assertTrue(client.setTime(mac, 10, 30, 3));
        assertTrue(client.getTime(mac));
        // The time comes back in minutes: 10 h 30 min gives 10 × 60 + 30 = 630, followed by the 3
        // that was passed in.
        assertEquals("onTimeData [" + mac + ", [630, 3]]", last());
        client.getDeviceList();
        assertEquals("onDeviceList [[" + mac + "]]", last());
    }

    @Test
    public void withoutTheServiceAppOrItsConnectionTheClientAnswersFalse() {
        // BindService is never called in this test, so every request below fails for lack of a
        // connection, and binding to a package other than GyroService.PACKAGE fails too.
        client.checkgyroservice(); // the service app is not installed: nothing to open
        assertFalse(client.askServiceReadPref());
        assertFalse(client.askServiceStorePref());
        assertFalse(client.updateFirmware("AA:BB:CC:DD:EE:01", "fw.bin", 20480));
        assertFalse(client.BindService("gyro.com.other"));
        assertFalse(client.isBindService());
    }

    @Test
    public void eachShoesHeadingIsCalibratedFromItsOwnFrames() {
        String left = "AA:BB:CC:DD:EE:01";
        String right = "AA:BB:CC:DD:EE:02";
        service.shoes.put(right, new GyroService.Shoe(right, "S1A2C", -60));
        client.BindService(GyroService.PACKAGE);
        last();
        // Frames that arrive before bindToDevice pass through uncalibrated, so the heading stays
        // 30.0 in slot 4.
        service.gameData(left, 30); // before the bind is confirmed: as it is
        assertEquals("onGameModeData [" + left + ", [0.0, 0.0, 0.0, 0.0, 30.0]]", last());
        client.bindToDevice(left, 1);
        client.bindToDevice(right, 1);
        service.gameData(left, 30);
        service.gameData(right, 100);
        last();
        // Calibration to 0 takes the left shoe's last frame, 30, as its zero; the right shoe's 100
        // is kept separately.
        assertTrue(client.calibrateAngleH(left, 0, true));
        service.gameData(left, 40);
        // 40 − 30 = 10 shows the offset came from the left shoe; using the right shoe's frame
        // would have given 40 − 100.
        assertEquals("onGameModeData [" + left + ", [0.0, 0.0, 0.0, 0.0, 10.0]]", last());
    }
}
