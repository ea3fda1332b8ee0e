/*
 * Dashboard tab. It shows the step total for dayTime, which starts as today and changes to the day
 * CalendarActivity returns, and the group list stored in preferences, whose rows open
 * GroupMemberActivity. onResume redraws both from local data each time the tab shows, and nothing
 * here calls the server. As a BackPressHandler it lets the hosting TabDrawerActivity have it close
 * the drawer first; as a MissionListener it shows a dialog about new mission records that leads to
 * MissionActivity.
 */
package project.main.tab

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.daldazo.smartcube.database.MissionRecord
import com.daldazo.smartcube.databinding.AdapterHomeGroupNameBinding
import com.daldazo.smartcube.databinding.FragmentDashboardBinding
import com.system.gyro.shoesTest.R
import project.main.TabDrawerActivity
import project.main.base.BaseAdapter
import project.main.base.BaseFragment
import project.main.tab.calendar.CalendarActivity
import project.main.tab.callback.BackPressHandler
import project.main.tab.callback.MissionListener
import project.main.tab.group.GroupMemberActivity
import project.main.tab.mission.MissionActivity
import tools.dialog.DialogUtils
import util.AppPreferences
import util.DateUtil
import java.util.Calendar

/**
 * The dashboard: a day's steps (today, or a day picked in the calendar), my groups, the menu that
 * opens the drawer; it tells of missions as they come.
 */
class HomeFragment : BaseFragment(), BackPressHandler, MissionListener {
    private lateinit var binding: FragmentDashboardBinding
    /**
     * Kept across resumes, so a picked day stays shown until the fragment is created again.
     */
    private var dayTime = DateUtil.startOfDay(DateUtil.now())
    /**
     * Only results carrying this code are read in onActivityResult.
     */
    private val calendarRequestCode = 120

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dashboard, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivMenu.setOnClickListener { drawer()?.openDrawer(GravityCompat.END) }
        binding.ivCalendar.setOnClickListener {
            startActivityForResult(Intent(context, CalendarActivity::class.java)
                .putExtra("BUNDLE_KEY_FIRSTDAYOFWEEK", Calendar.getInstance().firstDayOfWeek - 1)
                .putExtra("BUNDLE_KEY_NOWTIME", dayTime), calendarRequestCode)
        }
        binding.rvGroups.layoutManager = LinearLayoutManager(context)
        binding.rvGroups.adapter = GroupAdapter()
    }

    override fun onResume() {
        super.onResume()
        // Redrawn on every resume, so steps and groups saved while the tab was hidden show up.
        showDay()
        (binding.rvGroups.adapter as GroupAdapter).setItems(AppPreferences.getGroups(requireContext()))
    }

    private fun showDay() {
        val context = requireContext()
        binding.tvDate.text = DateUtil.format(dayTime, "yyyy/MM/dd")
        // Sums every shoe's hours for dayTime.
        binding.tvSteps.text = daySteps(context, dayTime).toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel or a result with no data keeps the day already shown.
        if (requestCode == calendarRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            // Without a time extra, the current dayTime stays.
            dayTime = data.getLongExtra("time", dayTime)
            showDay()
        }
    }

    /**
     * Null when the host is not a TabDrawerActivity; then the menu does nothing and Back is left
     * to the host.
     */
    private fun drawer() = (activity as? TabDrawerActivity)?.drawerLayout

    /** Back closes the drawer first. */
    override fun handleBackPress(): Boolean {
        val drawer = drawer() ?: return false
        // With the drawer closed it returns false, so the host handles Back itself.
        if (!drawer.isDrawerOpen(GravityCompat.END)) return false
        drawer.closeDrawer(GravityCompat.END)
        return true
    }

    override fun onMissionsChanged(records: List<MissionRecord>) {
        // Records can arrive while the fragment is detached; then no dialog is shown.
        val context = context ?: return
        // The message is formatted with the number of new records.
        DialogUtils.show(context, getString(R.string.mission_new_title), getString(R.string.mission_new_message, records.size)) {
            startActivity(Intent(context, MissionActivity::class.java))
        }
    }

    /**
     * requireContext runs when the adapter is built in onViewCreated, while the fragment is
     * attached.
     */
    private inner class GroupAdapter : BaseAdapter<AppPreferences.Group>(requireContext(), R.layout.adapter_home_group_name) {
        override fun onBindItem(holder: ViewHolder, position: Int, item: AppPreferences.Group) {
            (holder.binding as AdapterHomeGroupNameBinding).tvGroupName.text = item.name
        }

        override fun onItemClick(view: View, position: Int, item: AppPreferences.Group): Boolean {
            // Only the id and name are passed; GroupMemberActivity loads the photo and the rest
            // itself.
            startActivity(Intent(context, GroupMemberActivity::class.java)
                .putExtra("BUNDLE_KEY_GROUP_ID", item.id)
                .putExtra("BUNDLE_KEY_GROUP_NAME", item.name)
                .putExtra("BUNDLE_KEY_FROM_SIDE", GroupMemberActivity.FromSide.DEFAULT))
            return true
        }
    }
}
