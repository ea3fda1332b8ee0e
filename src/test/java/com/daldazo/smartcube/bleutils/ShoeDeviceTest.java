/*
 * Each test starts from a ShoeDevice connected to a simulated shoe, once the listener has heard
 * SYNC. The test then sends raw packets through the radio, or changes the shoe, and checks the
 * hourly step array, the device info map and the updates heard as "label value".
 */
package com.daldazo.smartcube.bleutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import androidx.test.core.app.ApplicationProvider;

import org.jetbrains.annotations.NotNull;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stub.shoe.Shoe;
import testsupport.Async;
import testsupport.Radio;

/** The shoe's packets as ShoeDevice reads them, and the hour by hour count it keeps of them. */
@RunWith(RobolectricTestRunner.class)
public class ShoeDeviceTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final List<String> heard = new ArrayList<>();
    private Radio radio;
    private Shoe shoe;
    private ShoeDevice device;

    @Before
    public void connect() {
        radio = new Radio();
        shoe = radio.add(new Shoe("F0:0D:CA:FE:1A:2B"));
        // The device is built from the MAC and the application context. connect below takes the
        // platform BluetoothDevice for the same address.
        device = new ShoeDevice(shoe.mac, app);
        device.setListener(new ShoeDevice.Listener() {
            @Override
            public void onUpdated(@NotNull String label, @NotNull Object value, @NotNull ShoeDevice device) {
                heard.add(label + " " + value);
            }
        });
        device.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(shoe.mac));
        // Setup is only done once the first SYNC update has arrived, so the tests start after the
        // initial sync.
        Async.awaitInTime(() -> heard.stream().anyMatch(it -> it.startsWith("SYNC")));
    }

    private int hourSteps(int hour) {
        return device.getTodayStepData().getSteps().get(hour);
    }

    /**
     * Callers pass unsigned values such as 0xDD, which the cast to byte wraps into Java's signed
     * range.
     */
    private void send(int... bytes) {
        byte[] packet = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) packet[i] = (byte) bytes[i];
        // heard is cleared before sending, so each assert sees only the updates caused by this
        // packet.
        heard.clear();
        radio.send(shoe, packet);
        Async.awaitInTime(() -> true);
    }

    @Test
    public void aRealtimeCountIsKeptForItsHourOnlyOnceTheHourIsCurrentAndNeverGoesDown() {
        int hour = shoe.now().getHour();
        // This is two hours before the current one, wrapping past midnight: at hour 1 it gives 23.
        int earlier = (hour + 22) % 24;
        // The last two bytes form the count, high byte first: 0x01, 0x2C gives 300, as the next
        // assert expects.
        send('$', 0xDD, hour, 0, 0x01, 0x2C);
        assertEquals(300, hourSteps(hour));
        assertEquals("[STEP 300]", heard.toString());
        // A lower count of 80 for the same hour leaves 300 in place.
        send('$', 0xDD, hour, 0, 0, 80);
        assertEquals(300, hourSteps(hour));

        // The first count sent for an earlier hour is not stored and raises no update.
        send('$', 0xDD, earlier, 0, 0, 50);
        assertEquals(0, hourSteps(earlier));
        assertEquals("[]", heard.toString());
        // The same earlier hour, sent again with 60, is stored.
        send('$', 0xDD, earlier, 0, 0, 60);
        assertEquals(60, hourSteps(earlier));
        // An hour value of 24 is outside 0..23 and raises no update.
        send('$', 0xDD, 24, 0, 0, 70);
        assertEquals("[]", heard.toString());
    }

    @Test
    public void infoAndBatteryPacketsFillTheInfoShortOnesAreDroppedOthersPassedOn() {
        // The simulated shoe's battery values are changed before the query, so the info must come
        // from its reply.
        shoe.battery = 41;
        shoe.batteryMillivolts = 3610;
        // The test waits for the BAT update before reading the info map, because the reply arrives
        // asynchronously.
        device.writeCmd("?BAT\n");
        Async.awaitInTime(() -> heard.stream().anyMatch(it -> it.startsWith("BAT")));
        assertEquals("41", device.getDeviceInfo().get("bat"));
        assertEquals("3610", device.getDeviceInfo().get("batV"));
        assertEquals("9", device.getDeviceInfo().get("sleep"));

        // This packet and the 0xB1 one must be dropped without an update, and the battery info
        // must stay 41.
        send('$', 0xC1, 0, 0, 7, 7, 2, 2);
        send('$', 0xB1, 10, 1);
        assertEquals("[]", heard.toString());
        assertEquals("41", device.getDeviceInfo().get("bat"));
        // A packet starting with '#' raises no update either.
        send('#', 0xC1, 0, 0, 7, 7, 2, 2, 0, 9, 0x0E, 0x10);
        assertEquals("[]", heard.toString());
        // A packet of another type is passed to the listener as a CUSTOM update.
        send('$', 0x42, 1);
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).startsWith("CUSTOM "));
    }

    @Test
    public void afterHour23TheShoesHour0CountsForTheNextDay() throws InterruptedException {
        while (LocalTime.now().getMinute() == 59) Thread.sleep(1000); // the last minute of an hour waits for the next
        LocalDate today = LocalDate.now();
        // The step data is set to yesterday's label at hour 23, which is the state just before
        // midnight.
        device.getTodayStepData().setDatelbl(label(today.minusDays(1)));
        device.getTodayStepData().setCurrentIdx(23);
        // A count for hour 0 must move the data to today's label and store 40 at index 0.
        send('$', 0xDD, 0, 0, 0, 40);
        assertEquals(label(today), device.getTodayStepData().getDatelbl());
        assertEquals(40, hourSteps(0));
    }

    /**
     * The same yyyyMMdd integer form that the day labels use.
     */
    private static int label(LocalDate day) {
        return Integer.parseInt(day.format(DateTimeFormatter.BASIC_ISO_DATE));
    }

    @Test
    public void reconnectingLeavesOneSignalTimerRunning() {
        // The baseline is counted while connected, so it already includes that connection's timer.
        long timers = Async.timerThreads();
        for (int i = 0; i < 2; i++) {
            radio.remove(shoe);
            Async.awaitInTime(() -> !device.isConnected());
            radio.add(shoe);
            device.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(shoe.mac));
            Async.awaitInTime(device::isConnected);
        }
        // After two disconnect and reconnect cycles, the number of timer threads must be back at
        // the baseline.
        Async.awaitInTime(() -> Async.timerThreads() == timers);
    }
}
