/*
 * Declares a single no-argument callback, onMissionResume, which returns nothing.
 */
package project.main.tab.callback

interface MissionResumeListener {
    fun onMissionResume()
}
