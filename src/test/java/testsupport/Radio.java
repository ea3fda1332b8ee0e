/*
 * Simulates the Bluetooth LE air between the app and Shoe objects on Robolectric's shadows, with
 * every event posted to one main-looper Handler, so nothing reaches the app until the test lets
 * that looper run. A self-rescheduling advertise task sends each in-range shoe that has no entry
 * in links to every active scan whose filters match, every 500 ms. add installs a connection
 * interceptor, so the app's connectGatt lands in accept, which builds the shoe's GATT service and
 * wraps the app's callback in a Link. Link keeps links and the notifying flag up to date from the
 * events it forwards, answers writes to RX through send, and lets walk and remove drive
 * notifications and disconnection.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stub.shoe.Shoe;

/**
 * The air between the phone and shoe stand-ins (stub.shoe.Shoe), on Robolectric's Bluetooth
 * shadows: the phone's Bluetooth is on and the user let the app scan; each shoe in range that no
 * phone holds advertises every half second to the app's scans; a connection reaches the shoe's GATT
 * service, and what the app writes there is answered with the shoe's notifications.
 */
public final class Radio {
    /**
     * The standard Client Characteristic Configuration descriptor UUID; writing
     * ENABLE_NOTIFICATION_VALUE to a descriptor is what Link.onDescriptorWrite takes as the app
     * subscribing.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * All simulated events go through this handler, so the app hears them asynchronously and in
     * the order they were posted, never inside the call that caused them.
     */
    private final Handler air = new Handler(Looper.getMainLooper());
    /**
     * Insertion-ordered, so each advertising round reports shoes in the order they were added; a
     * shoe added again keeps its first position.
     */
    private final Map<Shoe, BluetoothDevice> inRange = new LinkedHashMap<>();
    /**
     * Holds only shoes whose connection reached STATE_CONNECTED; filled and emptied by
     * Link.onConnectionStateChange and by remove, and a shoe listed here is not advertised.
     */
    private final Map<Shoe, Link> links = new LinkedHashMap<>();
    /**
     * Counts advertising rounds to vary the RSSI: tick % 3 - 1 gives 0, +1, -1 for ticks 1, 2, 3,
     * then repeats.
     */
    private int tick;

    public Radio() {
        Application app = ApplicationProvider.getApplicationContext();
        // With the adapter on, getBluetoothLeScanner gives a scanner for advertise to feed;
        // advertise skips any round where it gives null.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        // Granted up front so permission checks made before scanning pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The first round runs when the main looper next runs its queue; each round then posts the
        // next.
        air.post(this::advertise);
    }

    public Shoe add(Shoe shoe) {
        // getRemoteDevice throws IllegalArgumentException when shoe.mac is not a valid address, so
        // add fails before anything is stored.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(shoe.mac);
        shadowOf(device).setName(shoe.name);
        // When the app calls connectGatt on this device, Robolectric passes the new BluetoothGatt
        // to accept.
        shadowOf(device).setGattConnectionInterceptor(gatt -> accept(shoe, gatt));
        inRange.put(shoe, device);
        return shoe;
    }

    /** The shoe leaves: its connection drops. */
    public void remove(Shoe shoe) {
        // Taking the shoe out of inRange first also stops a connection still pending in accept,
        // whose posted task checks inRange.
        inRange.remove(shoe);
        Link link = links.remove(shoe);
        // Only an established link is torn down: the shadow reports the drop to the Link, which
        // passes it to the app; a shoe that never connected disappears without any callback.
        if (link != null) shadowOf(link.gatt).notifyDisconnection(shoe.mac);
    }

    public boolean connected(Shoe shoe) {
        // True from the STATE_CONNECTED callback until a disconnect callback or remove.
        return links.containsKey(shoe);
    }

    /** The shoe counts steps; a shoe that notifies sends its count of this hour. */
    public void walk(Shoe shoe, int steps) {
        shoe.walk(steps);
        // The packet is the shoe's realtime() after the new steps; send drops it when the app is
        // not connected or has not subscribed.
        send(shoe, shoe.realtime());
    }

    /** A notification from the shoe, if the phone subscribed to them. */
    public void send(Shoe shoe, byte[] packet) {
        Link link = links.get(shoe);
        // Posted rather than called, so the app hears it on a later looper turn, after the write
        // or step that caused it; when not connected or not subscribed nothing is queued at all.
        if (link != null && link.notifying) air.post(() -> link.app.onCharacteristicChanged(link.gatt, link.tx, packet));
    }

    private void advertise() {
        tick++;
        // Rescheduled before the early return, so advertising carries on every 500 ms even while
        // the scanner is null or no scan is active.
        air.postDelayed(this::advertise, 500);
        if (BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner() == null) return; // the phone's Bluetooth is off
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        for (Map.Entry<Shoe, BluetoothDevice> shoe : inRange.entrySet()) {
            // A held shoe stays silent, so a connected shoe is never offered to scans again.
            if (links.containsKey(shoe.getKey())) continue;
            // a real signal wavers by a dB or two
            ScanResult result = new ScanResult(shoe.getValue(), ScanRecord.parseFromBytes(shoe.getKey().advertisement()),
                    shoe.getKey().rssi + tick % 3 - 1, SystemClock.elapsedRealtimeNanos());
            // Each callback hears a shoe at most once per round, even when several matching active
            // scans share that callback.
            Set<ScanCallback> heard = new HashSet<>();
            // Iterates over a copy because the app may start or stop a scan from inside
            // onScanResult, which would change the shadow's list during the loop.
            for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(scanner.getActiveScans())) {
                if (scan.scanCallback() != null && matches(scan.scanFilters(), result) && heard.add(scan.scanCallback())) {
                    scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }
        }
    }

    private static boolean matches(java.util.List<ScanFilter> filters, ScanResult result) {
        // A scan with no filters, or an empty list, takes every result.
        if (filters == null || filters.isEmpty()) return true;
        for (ScanFilter filter : filters) {
            // Filters are alternatives: one match is enough.
            if (filter.matches(result)) return true;
        }
        return false;
    }

    /** The shoe's GATT service answers the new connection, which completes a moment later. */
    private void accept(Shoe shoe, BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        // RX takes the app's writes; TX only notifies and carries the CCCD descriptor the app
        // writes to subscribe.
        BluetoothGattService service = new BluetoothGattService(Shoe.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(Shoe.RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(Shoe.TX,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        // discoverServices on this gatt then finds the service, and
        // allowCharacteristicNotification lets the app's setCharacteristicNotification on tx
        // succeed.
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(tx);
        // Remote RSSI reads give the shoe's base rssi, without the advertising variation.
        shadow.setRssi(shoe.rssi);
        // The callback the app passed to connectGatt is replaced by the Link, which sees every
        // event first and then forwards it.
        Link link = new Link(shoe, gatt, tx, shadow.getGattCallback());
        shadow.setGattCallback(link);
        // The connection completes on a later looper turn and only if the shoe is still in range
        // then, so remove in between means the app never hears of it.
        air.post(() -> {
            if (inRange.containsKey(shoe)) shadow.notifyConnection(shoe.mac);
        });
    }

    /** One connection: the app's callback hears all, and the shoe answers what is written to RX. */
    private final class Link extends BluetoothGattCallback {
        final Shoe shoe;
        final BluetoothGatt gatt;
        final BluetoothGattCharacteristic tx;
        final BluetoothGattCallback app;
        /**
         * Starts false on every new Link and follows the last descriptor write, so a reconnected
         * app must subscribe again before send delivers anything.
         */
        boolean notifying;

        Link(Shoe shoe, BluetoothGatt gatt, BluetoothGattCharacteristic tx, BluetoothGattCallback app) {
            this.shoe = shoe;
            this.gatt = gatt;
            this.tx = tx;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Updated before forwarding, so a test checking connected from within the app's
                // callback already sees the new state.
                links.put(shoe, this);
            } else {
                links.remove(shoe);
            }
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (characteristic.getUuid().equals(Shoe.RX)) {
                // Only writes to RX are answered; the value is cloned before Shoe.answer sees it,
                // and since send posts each packet, the app hears onCharacteristicWrite before any
                // answer.
                for (byte[] packet : shoe.answer(characteristic.getValue().clone())) send(shoe, packet);
            }
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Any descriptor write sets the flag: ENABLE_NOTIFICATION_VALUE turns it on, and any
            // other value, DISABLE_NOTIFICATION_VALUE included, turns it off.
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            app.onReadRemoteRssi(gatt, rssi, status);
        }
    }
}
