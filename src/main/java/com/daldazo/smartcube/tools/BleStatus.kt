package com.daldazo.smartcube.tools

/**
 * Various status of the peripheral
 */
enum class BleStatus {
    /**
     * Declaration order sets ordinal values; reordering changes ordinal() and compareTo.
     */
    Undefined,
    Connecting,
    DisConnected,
    Connected
}
