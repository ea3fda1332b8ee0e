/*
 * HomeFragment implements it by offering a dialog that opens MissionActivity.
 */
package project.main.tab.callback

import com.daldazo.smartcube.database.MissionRecord

/** The shown screen hears of the mission records just made. */
interface MissionListener {
    fun onMissionsChanged(records: List<MissionRecord>)
}
