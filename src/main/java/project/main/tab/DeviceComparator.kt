/*
 * Supplies a stateless Comparator singleton that orders scanned devices by the natural compareTo
 * order of their names.
 */
package project.main.tab

import com.daldazo.smartcube.bleutils.ScanDevice

/**
 * BLE 設備比較器（排序用）
 *
 * 按設備名稱進行字母順序排序
 */
object DeviceComparator: Comparator<ScanDevice>{
    override fun compare(first: ScanDevice, second: ScanDevice): Int {
        return first.name.compareTo(second.name)
    }
}
