/*
 * Shared constants: the length 8, the yyyyMMdd pattern todaylbl formats days with, the default
 * shoe name, and four dotted string identifiers.
 */
package com.daldazo.smartcube.tools

const val MANUFACTOR_LENGTH = 8

const val DATE_FORMAT = "yyyyMMdd"

/**
 * Also ShoeDict.showName's default until an S number arrives.
 */
const val DefaultShoeName = "S0000"

const val DEVICE_CONNECTED = "com.le-vise.ble.connected"

const val DEVICE_DISCONNECTED = "com.le-vise.ble.disconnected"

const val BLUETOOTH_NOT_OK = "com.le-vise.ble.not.ok"

const val REFRESH_ALL = "com.le-vise.ble.refresh.all"
