package com.daldazo.smartcube.bleutils

/**
 * startScan maps these to ScanSettings scan modes. Aggressive also sets MATCH_MODE_AGGRESSIVE.
 */
enum class ScanType constructor(val i: Int) {
    //
    //   * Perform Bluetooth LE scan in low power mode. This is the default scan mode as it consumes the
    //   * least power.
    //
    PowerSave(0),

    //
    //   * Perform Bluetooth LE scan in balanced power mode. Scan results are returned at a rate that
    //   * provides a good trade-off between scan frequency and power consumption.
    //
    Balanced(1),

    //
    //   * Scan using highest duty cycle. It's recommended to only use this mode when the application is
    //   * running in the foreground.
    //
    Aggressive(2)
}
