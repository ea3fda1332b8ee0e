/*
 * Acts as the GATT callback for one connection: the state callback keeps the gatt handle and
 * starts discovery. On disconnect it empties the queue, closes the handle and reports
 * Disconnected. writeTo and subscribeTo put a lambda on the shared queue, and each write or
 * descriptor completion calls next to start the following one. Notifications reach the listener
 * with the characteristic UUID as a string.
 */
package com.daldazo.smartcube.bleutils

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import java.util.UUID

/**
 * The GATT link to one shoe. Connected is reported once the services are discovered; the
 * characteristics are found by UUID among them. GATT allows one operation at a time, so writes and
 * subscriptions wait in a WriteQueue until the previous one completes.
 */
@Suppress("DEPRECATION")
class BleController : BluetoothGattCallback() {

    var gatt: BluetoothGatt? = null
    var listener: ControllerListener? = null
    /**
     * Callers and GATT callbacks touch this on different threads, so every access locks on the
     * queue object itself.
     */
    private val queue = WriteQueue()

    enum class ConnectionState { Connected, Disconnected }

    enum class UpdateKind { Notified }

    interface ControllerListener {
        fun didConnectionChanged(connectionState: ConnectionState)
        fun onRSSIUpdated(rssi: Int) {}
        fun onUpdated(uuidStr: String, value: ByteArray, kind: UpdateKind)
    }

    /** withResponse false writes without waiting for the shoe's acknowledgement. */
    fun writeTo(uuid: String, data: ByteArray, withResponse: Boolean) = enqueue {
        val characteristic = find(uuid) ?: return@enqueue false
        // Set on every write because the characteristic object is shared; type and value must be
        // set before writeCharacteristic runs.
        characteristic.writeType = if (withResponse) BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            else BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        characteristic.value = data
        gatt?.writeCharacteristic(characteristic) ?: false
    }

    /** Turns on notifications of the characteristic and writes its CCCD (0x2902). */
    fun subscribeTo(uuid: String) = enqueue {
        val characteristic = find(uuid) ?: return@enqueue false
        val descriptor = characteristic.getDescriptor(CCCD) ?: return@enqueue false
        // This only lets the phone deliver notifications; the shoe starts sending once the
        // descriptor write below completes.
        gatt?.setCharacteristicNotification(characteristic, true)
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        gatt?.writeDescriptor(descriptor) ?: false
    }

    /** Drops the connection; Disconnected follows through the callback. */
    fun disable() {
        gatt?.disconnect()
    }

    /**
     * Returns the first match across all discovered services; null before discovery or if no
     * service has it.
     */
    private fun find(uuid: String): BluetoothGattCharacteristic? =
        gatt?.services?.firstNotNullOfOrNull { it.getCharacteristic(UUID.fromString(uuid)) }

    /** The action returns whether the operation started; one that did not is dropped. */
    private fun enqueue(action: () -> Boolean) {
        synchronized(queue) {
            queue.offer(object : WriteQueue.WritingRunnable {
                override fun writeAction() {
                    // A failed start gets no completion callback, so next() runs at once;
                    // otherwise the queue would stall behind it.
                    if (!action()) next()
                }
            })
        }
    }

    private fun next() {
        synchronized(queue) {
            queue.poll()
            if (queue.isNotEmpty()) queue.write()
        }
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        this.gatt = gatt
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Characteristics exist only after discovery, so Connected is reported from
            // onServicesDiscovered instead.
            gatt.discoverServices()
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // Drops pending operations so none runs against the handle closed next.
            synchronized(queue) { queue.clear() }
            gatt.close()
            listener?.didConnectionChanged(ConnectionState.Disconnected)
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            listener?.didConnectionChanged(ConnectionState.Connected)
        } else {
            // The disconnect callback that follows reports Disconnected.
            gatt.disconnect()
        }
    }

    /**
     * Status is not checked: any completion releases the next queued operation.
     */
    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) = next()

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) = next()

    // Before API 33 only this form is called
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        // A null value drops the notification; otherwise both API paths report through one method.
        onCharacteristicChanged(gatt, characteristic, characteristic.value ?: return)
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        listener?.onUpdated(characteristic.uuid.toString(), value, UpdateKind.Notified)
    }

    override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS) listener?.onRSSIUpdated(rssi)
    }

    companion object {
        private val CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
