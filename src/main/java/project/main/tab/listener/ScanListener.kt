/*
 * Callbacks for a BLE scan: the whole list of found and known shoes, one found shoe changed at a
 * position, or one labelled value of a found shoe changed.
 */
package project.main.tab.listener

import com.daldazo.smartcube.bleutils.ScanDevice
import com.daldazo.smartcube.bleutils.ShoeDevice

/** Hears the BLE service's scan: the shoes found and the shoes it knows. */
interface ScanListener {
    fun onScanListUpdate(scanList: List<ScanDevice>, shoeList: List<ShoeDevice>)
    fun onScanObjectUpdate(position: Int, scanObject: ScanDevice)
    fun onScanValueChanged(label: String, value: Any, scanObject: ScanDevice)
}
