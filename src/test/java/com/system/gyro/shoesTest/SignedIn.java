/*
 * Prepares a signed-in app for tests: before() first runs the Server setup, then rebuilds the
 * global state around a new test account. It then grants the runtime permissions, turns the shadow
 * Bluetooth adapter on, gives every media file a 500 ms length and makes the BLE service bindable.
 * saveShoe writes step data for a shoe straight into that global state and its preferences, so a
 * test can open screens that read it. after() puts back the crash handler that before() saved.
 */
package com.system.gyro.shoesTest;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import androidx.test.core.app.ApplicationProvider;

import com.system.gyro.shoesTest.ContentFragments.PedometerFragment;

import org.robolectric.shadows.ShadowMediaPlayer;

import stub.server.Store;
import testsupport.Ble;
import testsupport.Server;

/**
 * The server stand-in with Amy logged in at the login screen and the older app's
 * state as a new process has it; Bluetooth on, permissions granted, the BLE service bindable.
 */
public class SignedIn extends Server {
    public Store.User user;
    private Thread.UncaughtExceptionHandler crashHandler;

    @Override
    protected void before() throws Throwable {
        super.before();
        // Saved so after() can restore it, since code run during a test may replace the
        // process-wide handler.
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Application app = ApplicationProvider.getApplicationContext();
        // initial runs before resetAllVal and again once OldApp.account has run, so Retrofit is
        // built only after the account is in place.
        global.initial(app);
        global.resetAllVal();
        // Both counters are zeroed together so leftovers from an earlier test don't carry into
        // this one.
        global.gloab_between = PedometerFragment.move_date = 0;
        user = OldApp.account(this, "Amy", true);
        global.initial(app);
        global.initRetrofit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Ble.bindable();
    }

    /** A shoe the app has saved, with these steps by hour on that day (days from 1970). */
    public static void saveShoe(String mac, String name, int day, int... hours) {
        // Slots 0 to 23 hold the hourly steps and slot 24 their total, so hours should carry at
        // most 24 values; for example hours 100, 200 give steps[0]=100, steps[1]=200 and
        // steps[24]=300.
        int[] steps = new int[global.dataAday];
        for (int hour = 0; hour < hours.length; hour++) {
            steps[hour] = hours[hour];
            steps[24] += hours[hour];
        }
        // An unknown MAC is first registered in the map and in every parallel global list, taking
        // the next shoes_list_count as its index; a known MAC only has that day's data
        // overwritten.
        if (global.shoeslist.getShoesFromMap(mac) == null) {
            global.shoeslist.addShoesToMap(mac, name, "", global.shoes_list_count++);
            global.shoeslist_global.add(mac);
            global.shoeslist_global_name.add(name);
            global.shoeslist_global_model.add("Classic");
            global.shoeslist_global_url.add("");
            global.shoeslist_global_update.add("None");
            global.infolist.ShoesList.put(mac, name);
        }
        global.shoeslist.getShoesFromMap(mac).directStoreData(global.getDaySerial(day), steps);
        // All three stores are written so a fresh read of the preferences sees the shoe, its data
        // and its name.
        global.storeuserDataToPref();
        global.storeDataToPref();
        global.storeInfoToPref();
    }

    @Override
    protected void after() {
        // Restored before super.after(), so a handler set during the test can't leak into the next
        // test.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        super.after();
    }
}
