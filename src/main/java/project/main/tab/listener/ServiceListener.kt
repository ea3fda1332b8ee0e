/*
 * Callbacks for a screen that uses the BLE service: when the service connects or disconnects, and
 * when the screen should refresh after attaching.
 */
package project.main.tab.listener

import android.content.ComponentName
import com.daldazo.smartcube.bleutils.CentralMgrService

/** A screen that uses the BLE service: BaseActivity binds it and reports here. */
interface ServiceListener {
    fun onAttachedRefresh()
    fun onServiceConnected(service: CentralMgrService)
    fun onServiceDisconnected(name: ComponentName)
}
