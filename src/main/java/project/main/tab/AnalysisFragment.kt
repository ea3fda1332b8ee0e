/*
 * Shows step totals for the current week and month and the month's daily average, and has a button
 * that opens HistoryActivity. The totals are recomputed from stored hourly steps on every resume.
 * Each sum walks one day at a time from the first day of the week or month up to today, using
 * daySteps and addDays.
 */
package project.main.tab

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.daldazo.smartcube.databinding.FragmentAnalysisBinding
import com.system.gyro.shoesTest.R
import project.main.base.BaseFragment
import project.main.tab.history.HistoryActivity
import util.DateUtil
import java.util.Calendar

/** Steps this week and this month, the month's daily average; the day-by-day history. */
class AnalysisFragment : BaseFragment() {
    private lateinit var binding: FragmentAnalysisBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_analysis, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnHistory.setOnClickListener { startActivity(Intent(context, HistoryActivity::class.java)) }
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        val today = DateUtil.startOfDay(DateUtil.now())
        var week = 0
        // The week begins on the default locale's first day of the week.
        var time = DateUtil.weekStart(today, Calendar.getInstance().firstDayOfWeek, true)
        // addDays always returns a start of day, and today is one too, so the loop includes today
        // and then stops; on a Wednesday, with weeks starting on Sunday, it sums 4 days.
        while (time <= today) {
            week += daySteps(context, time)
            time = addDays(time, 1)
        }
        var month = 0
        var days = 0
        time = DateUtil.firstDayOfMonth(today)
        while (time <= today) {
            month += daySteps(context, time)
            // days counts today as well, so it is at least 1 and the average below never divides
            // by zero.
            days++
            time = addDays(time, 1)
        }
        binding.tvWeekSteps.text = week.toString()
        binding.tvMonthSteps.text = month.toString()
        // Integer division truncates: on the 10th, 1005 steps give an average of 100.
        binding.tvDayAverage.text = (month / days).toString()
    }
}
