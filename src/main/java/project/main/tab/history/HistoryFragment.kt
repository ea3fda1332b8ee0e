/*
 * Lists one row per day for the last 30 days, today first, each with that day's step total from
 * daySteps. Tapping a row builds a new dialog for that day. The dialog shows the hours that had
 * steps, from hourlySteps, and the mission records stored under the day's DateUtil.dayKey. The
 * adapters and the dialog all read the fragment's context, so they are built only while the
 * fragment is attached, after onCreateView has set binding.
 */
package project.main.tab.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.daldazo.smartcube.database.AppDatabase
import com.daldazo.smartcube.database.MissionRecord
import com.daldazo.smartcube.databinding.AdapterDialogHistoryDetailMissionBinding
import com.daldazo.smartcube.databinding.AdapterHistoryDataBinding
import com.daldazo.smartcube.databinding.DialogHistoryDetailBinding
import com.daldazo.smartcube.databinding.FragmentAnalysisHistoryBinding
import com.system.gyro.shoesTest.R
import project.main.base.BaseAdapter
import project.main.base.BaseFragment
import project.main.tab.addDays
import project.main.tab.daySteps
import project.main.tab.hourlySteps
import util.DateUtil
import widget.dialog.base.BaseDialog

/** The steps of the last days, newest first; a day opens its hour-by-hour steps and the missions that came due on it. */
class HistoryFragment : BaseFragment() {
    private lateinit var binding: FragmentAnalysisHistoryBinding
    /**
     * Number of day rows: with 30 the list runs from today back to 29 days ago.
     */
    private val days = 30

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_analysis_history, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvHistory.layoutManager = LinearLayoutManager(context)
        val today = DateUtil.now()
        // Row i holds addDays(today, -i), so row 0 is today and row 1 yesterday, newest first. The
        // rows are fixed when the view is made, so a new day shows only when the view is made
        // again.
        binding.rvHistory.adapter = DayAdapter().apply { setItems((0 until days).map { addDays(today, -it) }) }
    }

    private fun showDay(time: Long) {
        val context = requireContext()
        val dialog = BaseDialog(context)
        val dialogBinding = DataBindingUtil.inflate<DialogHistoryDetailBinding>(LayoutInflater.from(context), R.layout.dialog_history_detail, null, false)
        dialogBinding.tvTitle.text = DateUtil.format(time, "yyyy/MM/dd")
        // hours is indexed by hour, and an hour with no steps is left out of the text. For
        // example, steps only at index 7 (120) and 18 (300) give two lines, filled into
        // history_hour_steps as (7, 120) and (18, 300). If no hour has steps, the joined text is
        // empty and ifEmpty puts history_no_steps in its place.
        val hours = hourlySteps(context, time)
        dialogBinding.tvDetail.text = hours.indices.filter { hours[it] > 0 }
            .joinToString("\n") { getString(R.string.history_hour_steps, it, hours[it]) }
            .ifEmpty { getString(R.string.history_no_steps) }
        dialogBinding.rvMission.layoutManager = LinearLayoutManager(context)
        dialogBinding.rvMission.adapter = RecordAdapter().apply {
            // Records are looked up by the day's key, not by a time range, so only records stored
            // under that same DateUtil.dayKey appear.
            setItems(AppDatabase.getDatabase(context).recordDao().getByDay(DateUtil.dayKey(time)))
        }
        dialogBinding.btnClose.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(dialogBinding.root)
        dialog.show()
    }

    /**
     * One row per record: its mission through mission_name and the record's clock time as HH:mm.
     * The base constructor calls requireContext(), which throws if the fragment is not attached.
     */
    private inner class RecordAdapter : BaseAdapter<MissionRecord>(requireContext(), R.layout.adapter_dialog_history_detail_mission) {
        override fun onBindItem(holder: ViewHolder, position: Int, item: MissionRecord) {
            val binding = holder.binding as AdapterDialogHistoryDetailMissionBinding
            binding.tvName.text = getString(R.string.mission_name, item.missionId)
            binding.tvTime.text = DateUtil.format(item.time, "HH:mm")
        }
    }

    /**
     * Also calls requireContext() in its constructor, so it is made only in onViewCreated, once
     * the fragment is attached.
     */
    private inner class DayAdapter : BaseAdapter<Long>(requireContext(), R.layout.adapter_history_data) {
        override fun onBindItem(holder: ViewHolder, position: Int, item: Long) {
            val binding = holder.binding as AdapterHistoryDataBinding
            binding.tvDate.text = DateUtil.format(item, "yyyy/MM/dd")
            // The day's total is read again every time the row is bound, so scrolling back calls
            // daySteps anew.
            binding.tvSteps.text = getString(R.string.history_steps, daySteps(context, item))
        }

        override fun onItemClick(view: View, position: Int, item: Long): Boolean {
            showDay(item)
            return true
        }
    }
}
