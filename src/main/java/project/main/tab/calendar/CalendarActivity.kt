/*
 * Shows a calendar that pages horizontally by month, where each month page is a seven-column grid
 * of day cells whose rings show how full each day's count is. An intent supplies the week's first
 * day and the start time. `monthList` holds one start-of-month time per page and drives the pager,
 * the arrow buttons and the header. `nowTime` is the month on screen: the arrow buttons change it
 * and then scroll, while a swipe scrolls first and the snap listener then sets it. Tapping a day
 * that is not in the future returns its time as the result and closes the screen.
 */
package project.main.tab.calendar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.daldazo.smartcube.databinding.ActivityCalendarBinding
import com.daldazo.smartcube.databinding.AdapterCalendarDateBinding
import com.daldazo.smartcube.databinding.AdapterCalenderRvBinding
import com.daldazo.smartcube.database.EventCounter
import com.system.gyro.shoesTest.R
import java.util.Locale
import project.main.base.BaseActivity
import project.main.base.BaseAdapter
import project.main.tab.addDays
import util.AppPreferences
import util.DateUtil
import util.LottieAssets
import util.ScreenUtil
import util.ViewUtil

class CalendarActivity : BaseActivity() {
    private lateinit var binding: ActivityCalendarBinding
    /**
     * Computed on first use; day cells take one ninth of this as their height.
     */
    private val screenWidth by lazy { ScreenUtil.screenWidth(this) }
    private val screenHeight by lazy { ScreenUtil.screenHeight(this) }
    private val context: Context = this
    val activity: CalendarActivity = this
    /**
     * Duration in milliseconds of each day ring's fill animation in animateLottie.
     */
    private val animDuration = 1500L
    /**
     * Offset from 0 to 6 into the week-name array; readIntentExtras always overwrites the default
     * of 1.
     */
    var firstDayOfWeek = 1
        private set
    /**
     * Time inside the month on screen; after any arrow press or swipe it holds an exact entry of
     * monthList.
     */
    var nowTime = 0L
    /**
     * Built on first access from the current time, not from nowTime, so its last entry is the
     * current month.
     */
    val monthList by lazy { buildMonthList(DateUtil.now()) }
    /**
     * Shared by setupViews, which attaches it, and the scroll listener, which asks it for the page
     * that snapped.
     */
    val snapHelper by lazy { PagerSnapHelper() }

    /**
     * Rotates the seven week names by firstDayOfWeek: with 1, the first header shows weekNames[1]
     * and the seventh shows weekNames[0].
     */
    private fun showWeekTitles(binding: ActivityCalendarBinding, firstDayOfWeek: Int) {
        val weekNames = resources.getStringArray(R.array.week_ordinal_3_words)
        binding.tvCalenFirst.text = weekNames[wrapWeekday(0, firstDayOfWeek)]
        binding.tvCalenSecond.text = weekNames[wrapWeekday(1, firstDayOfWeek)]
        binding.tvCalenThird.text = weekNames[wrapWeekday(2, firstDayOfWeek)]
        binding.tvCalenFourth.text = weekNames[wrapWeekday(3, firstDayOfWeek)]
        binding.tvCalenFifth.text = weekNames[wrapWeekday(4, firstDayOfWeek)]
        binding.tvCalenSixth.text = weekNames[wrapWeekday(5, firstDayOfWeek)]
        binding.tvCalenSeventh.text = weekNames[wrapWeekday(6, firstDayOfWeek)]
    }

    /**
     * Wraps only once, which is enough for offsets 0..6 plus a first day of 0..6: offset 6 with
     * first day 3 gives 9, then 2.
     */
    private fun wrapWeekday(offset: Int, firstDayOfWeek: Int): Int {
        val index = offset + firstDayOfWeek
        return if (index >= 7) index - 7 else index
    }

    /**
     * readIntentExtras must run before setupViews, because the week titles and the day grids read
     * firstDayOfWeek; updateHeaderText runs last to set the arrows for nowTime.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_calendar)
        readIntentExtras()
        setupViews()
        bindListeners()
        updateHeaderText(nowTime)
    }
    /**
     * Starts at time 0 and adds the start-of-day first day of each month until it passes `time`,
     * so the list is ascending. Other lookups compare its entries with DateUtil.firstDayOfMonth
     * results, so the two must match exactly.
     */
    private fun buildMonthList(time: Long): ArrayList<Long> {
        val monthList = ArrayList<Long>()
        var month = 0L
        while (month <= time) {
            monthList.add(DateUtil.startOfDay(DateUtil.firstDayOfMonth(month)))
            month = DateUtil.nextMonth(month)
        }
        return monthList
    }

    /**
     * One grid cell: highlighted is true for days of the shown month and false for padding days;
     * progress is the day's count divided by the cell scale.
     */
    class DateData(
        private val time: Long = 0L,
        private val highlighted: Boolean = false,
        var finish: Boolean = false,
        var progress: Float = 0f
    ) {
        fun isHighlighted(): Boolean = highlighted
        fun getTime(): Long = time

        override fun toString(): String {
            return "DateData(日期=${DateUtil.dayKey(time)}, finish=$finish, progress=$progress)"
        }

        /**
         * Compares all four fields; progress uses compareTo, in line with how hashCode hashes the
         * Float.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DateData) return false

            if (time != other.time) return false
            if (highlighted != other.highlighted) return false
            if (finish != other.finish) return false
            if (progress.compareTo(other.progress) != 0) return false

            return true
        }

        /**
         * Mixes the same four fields with a multiplier of 31, so objects that are equal hash
         * equal.
         */
        override fun hashCode(): Int {
            var result = time.hashCode()
            result = 31 * result + (if (highlighted) 1 else 0)
            result = 31 * result + (if (finish) 1 else 0)
            result = 31 * result + progress.hashCode()
            return result
        }
    }

    /**
     * At the last month it returns that month again. If the month is not in the list, indexOf
     * gives -1 and the first month is returned.
     */
    private fun findNextMonth(time: Long): Long {
        val idx = monthList.indexOf(DateUtil.firstDayOfMonth(time))
        return if (idx + 1 < monthList.size) monthList[monthList.indexOf(DateUtil.firstDayOfMonth(time)) + 1] else monthList[monthList.size - 1]
    }

    /**
     * Has no bounds check, so callers must not pass the first month; updateHeaderText hides the
     * previous button there.
     */
    private fun findPreviousMonth(time: Long): Long {
        return monthList[monthList.indexOf(DateUtil.firstDayOfMonth(time)) - 1]
    }

    /**
     * Both extras must be present and of the cast types. Any failure resets both values:
     * firstDayOfWeek to 0 and nowTime to the current time, which is not rounded to the start of
     * the day.
     */
    private fun readIntentExtras() {
        try {
            firstDayOfWeek = activity.intent.extras?.get("BUNDLE_KEY_FIRSTDAYOFWEEK") as Int
            nowTime = DateUtil.startOfDay(activity.intent.extras?.get("BUNDLE_KEY_NOWTIME") as Long)
        } catch (_: Exception) {
            firstDayOfWeek = 0
            nowTime = DateUtil.now()
        }
    }

    private fun bindListeners() {
        // back button
        binding.ivBack.setOnClickListener { finish() }

        // 下一月 button
        binding.ivCalendarNext.setOnClickListener {
            // nowTime becomes a list entry before the scroll, so the header and the arrows match
            // the target page at once.
            nowTime = findNextMonth(nowTime)
            scrollToTime(nowTime)
            updateHeaderText(nowTime)
        }

        // 上一月 button
        binding.ivCalendarPrev.setOnClickListener {
            nowTime = findPreviousMonth(nowTime)
            scrollToTime(nowTime)
            updateHeaderText(nowTime)
        }
        // snap listener for month rv
        binding.rvCalenDate.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Starts at -1, so the first idle state with a real page always updates the header.
            private var lastSnapPosition = -1
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    snapTo(rv)
                }
            }

            private fun snapTo(rv: RecyclerView) {
                val snapPosition = findSnapPosition(snapHelper, rv)

                if (lastSnapPosition != snapPosition) {
                    lastSnapPosition = snapPosition
                    nowTime = monthList[snapPosition]
                    updateHeaderText(nowTime)

                    (rv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                    // The rebind runs bindMonthRow again, which reloads that month's counts and
                    // replays its rings.
                    binding.rvCalenDate.adapter?.notifyItemChanged(snapPosition)
                }
            }

            fun findSnapPosition(snapHelper: SnapHelper, recyclerView: RecyclerView): Int {
                val layoutManager = recyclerView.layoutManager
                layoutManager?.let {
                    val snapView = snapHelper.findSnapView(it)
                    if (snapView != null) {
                        return it.getPosition(snapView)
                    }
                }
                return RecyclerView.NO_POSITION
            }
        })
    }

    /**
     * Sets the text sizes and week titles, then wires the month pager. The first jump to nowTime's
     * month runs 100 ms later on this thread's Handler and moves without animation, unlike
     * scrollToTime.
     */
    private fun setupViews() {
        ViewUtil.apply {
            // setup week titles
            setTextSize(binding.tvCalenFirst, 14)
            setTextSize(binding.tvCalenSecond, 14)
            setTextSize(binding.tvCalenThird, 14)
            setTextSize(binding.tvCalenFourth, 14)
            setTextSize(binding.tvCalenFifth, 14)
            setTextSize(binding.tvCalenSixth, 14)
            setTextSize(binding.tvCalenSeventh, 14)
            setTextSize(binding.tvNowMonthYear, 18)
            showWeekTitles(binding, firstDayOfWeek)
        }
        val monthMng = CalendarLayoutManager(context)
        monthMng.orientation = LinearLayoutManager.HORIZONTAL
        binding.rvCalenDate.setLayoutManager(monthMng)
        val adapter = MonthAdapter(context)
        binding.rvCalenDate.setAdapter(adapter)
        adapter.setItems(monthList)
        // Makes the horizontal list stop on whole month pages.
        snapHelper.attachToRecyclerView(binding.rvCalenDate)
        Handler().postDelayed(
            {
                binding.rvCalenDate.scrollToPosition(
                monthList.indexOf(
                    DateUtil.firstDayOfMonth(
                        nowTime
                    )
                )
            ) },100L)

    }

    /**
     * Both the back button and a day tap leave through here, so both play the slide transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_lift, R.anim.slide_out_right)
    }

    /**
     * Used only by the month pager, so the arrow-driven smooth scrolls move more slowly.
     */
    class CalendarLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun smoothScrollToPosition(
            recyclerView: RecyclerView,
            state: RecyclerView.State?,
            position: Int
        ) {
            val linearSmoothScroller = SlowSmoothScroller(recyclerView, recyclerView.context)
            linearSmoothScroller.targetPosition = position
            startSmoothScroll(linearSmoothScroller)
        }

        class SlowSmoothScroller internal constructor(
            recyclerView: RecyclerView?,
            context: Context?
        ) :
            LinearSmoothScroller(context) {
            //控制一下速度
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // 100 / densityDpi milliseconds per pixel is four times LinearSmoothScroller's
                // default of 25: at 480 dpi that is about 0.21 ms per pixel, or roughly 225 ms for
                // a 1080 px page.
                return 100f / displayMetrics.densityDpi
            }

        }
    }

    /**
     * Has one item per month start; each item hosts its own inner day grid.
     */
    private inner class MonthAdapter(context: Context) :
        BaseAdapter<Long>(context, R.layout.adapter_calender_rv) {
        private val adapterContext: Context = context

        override fun filterItems(constraint: CharSequence, all: ArrayList<Long>): ArrayList<Long> {
            return all
        }


        /**
         * Builds grey padding days from the week start that DateUtil.weekStart gives, with a
         * 1-based first day, then each day of the month. Trailing padding then fills up to 42
         * cells, six rows of seven. Example: 3 leading days plus 30 month days make 33, so 9
         * trailing days are added and the other 6 loop steps add nothing.
         */
        private fun buildDayList(itemTime: Long, position: Int): ArrayList<DateData> {
            val dayList = ArrayList<DateData>()
            val monthStart = monthList[monthList.indexOf(itemTime)]
            var pointer = DateUtil.weekStart(monthStart, wrapWeekday(0, firstDayOfWeek) + 1, true)
            while (pointer < monthStart) {
                dayList.add(DateData(pointer, false, false))
                pointer = addDays(pointer, 1)
            }
            pointer = monthStart
            while (pointer <= DateUtil.lastDayOfMonth(monthStart)) {
                dayList.add(createDateData(pointer))
                pointer = addDays(pointer, 1)
            }
            pointer = addDays(DateUtil.lastDayOfMonth(monthStart), 1)
            for (i in 0..14) {
                if (dayList.size < 42) {
                    dayList.add(
                        DateData(pointer, false, false)
                    )
                }
                pointer = addDays(pointer, 1)
            }
            return dayList
        }

        /**
         * Each month holder gets its own seven-column grid and DateAdapter once; bindMonthRow only
         * swaps in new items.
         */
        override fun initViewHolder(bvh: ViewHolder) {
            val binding = bvh.binding as AdapterCalenderRvBinding
            val dateMng =
                StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL)

            binding.rvCalenDate.layoutManager = dateMng
            val adapter = DateAdapter(adapterContext)
            binding.rvCalenDate.adapter = adapter

        }

        override fun onBindItem(bvh: ViewHolder, position: Int, item: Long) {
            bindMonthRow(bvh, position, item)
        }

        /**
         * Example: a count of 3 with a scale of 4 gives progress 0.75, not finished, while a count
         * of 5 gives 1.25, finished. animateLottie caps the ring at 1.
         */
        private fun createDateData(pointer: Long): DateData {
            val dateData = DateData(pointer, true, false)
            dateData.progress =
                EventCounter.getDayCount(
                    adapterContext,
                    DateUtil.dayKey(pointer)
                ).toFloat() / AppPreferences.cellScale(
                    adapterContext
                ).toFloat()
            if (dateData.progress >= 1f) {
                dateData.finish = true
            }
            return dateData
        }

        /**
         * Uses getItem(position) rather than item. The cast on the adapter relies on
         * initViewHolder having installed a DateAdapter.
         */
        fun bindMonthRow(bvh: ViewHolder, position: Int, item: Long) {
            val binding = bvh.binding as AdapterCalenderRvBinding
            val dayList = buildDayList(getItem(position), position)
            val adapter = binding.rvCalenDate.adapter as DateAdapter
            adapter.setItems(dayList)


        }

        override fun onItemClick(view: View, position: Int, id: Long): Boolean {
            return false
        }

        override fun onItemLongClick(view: View, position: Int, id: Long): Boolean {
            return false
        }
    }

    private inner class DateAdapter(context: Context) :
        BaseAdapter<DateData>(context, R.layout.adapter_calendar_date) {
        /**
         * The ring starts hidden. The cell height is screenWidth / 9, so a 1080 px screen gives
         * 120 px cells.
         */
        override fun initViewHolder(bvh: ViewHolder) {
            val dateBinding = bvh.binding as AdapterCalendarDateBinding
            ViewUtil.setTextSize(dateBinding.tvWeeksDay, 14)
            dateBinding.pgClCircular.visibility = View.INVISIBLE
            ViewUtil.setSize(
                dateBinding.clWeekDate,
                ViewGroup.LayoutParams.MATCH_PARENT,
                screenWidth / 9
            )
        }

        override fun filterItems(
            constraint: CharSequence,
            all: ArrayList<DateData>
        ): ArrayList<DateData> {
            return all
        }

        override fun onBindItem(bvh: ViewHolder, position: Int, item: DateData) {
            val binding = bvh.binding as AdapterCalendarDateBinding
            binding.tvWeeksDay.text = DateUtil.format(item.getTime(), "d")
            // A recycled cell drops the ring of the day it showed before.
            binding.pgClCircular.visibility = View.INVISIBLE
            if (item.isHighlighted()) {
                binding.tvWeeksDay.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD)
                binding.tvWeeksDay
                    .setTextColor(resources.getColor(R.color.txt_black, null))
                // A ring shows only on days of the shown month whose progress is not zero.
                if (item.progress != 0f) {
                    binding.pgClCircular.visibility = View.VISIBLE
                    animateLottie(binding.pgClCircular, item.progress)
                }

                // Only today's cell goes on to the blue colour; padding days never get it.
                if (item.getTime() != DateUtil.startOfDay(DateUtil.now()))
                    return
                //幫今天日期加重顯示
                binding.tvWeeksDay.setTextColor(resources.getColor(R.color.txt_lawn_blue, null))
            } else {
                binding.tvWeeksDay.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                binding.tvWeeksDay.setTextColor(resources.getColor(R.color.calendar_gray, null))
            }
        }

        /**
         * Padding days from nearby months can also be picked if they are not in the future. The
         * chosen time goes back to the caller under "time".
         */
        override fun onItemClick(view: View, position: Int, item: DateData): Boolean {
            if (item.getTime() > DateUtil.startOfDay(DateUtil.now())) {
                return false
            }
            val intent = Intent().putExtra("time", item.getTime())
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
            return true
        }

        override fun onItemLongClick(view: View, position: Int, item: DateData): Boolean {
            return false
        }
    }

    /**
     * Each arrow is hidden when its end of monthList is on screen. For English, month 3 takes the
     * array entry at index 2, upper-cases it and adds the year; other languages fill the format
     * string with the year and then the month.
     */
    private fun updateHeaderText(time: Long) {
        binding.ivCalendarNext.visibility =
            if (DateUtil.firstDayOfMonth(time) != monthList[monthList.size - 1]) View.VISIBLE else View.INVISIBLE
        binding.ivCalendarPrev.visibility =
            if (DateUtil.firstDayOfMonth(time) != monthList[0]) View.VISIBLE else View.INVISIBLE
        binding.tvNowMonthYear.text = if (context.getString(R.string.language) == "en") {
            resources.getStringArray(R.array.full_word_month)[DateUtil.monthOf(time) - 1].uppercase(Locale.getDefault()) + " ${DateUtil.yearOf(time)}"
        } else {
            String.format(
                context.getString(R.string.calender_now_month),
                DateUtil.format(time, "yyyy"),
                DateUtil.format(time, "M")
            )
        }
    }

    /**
     * Loads the composition synchronously only the first time the view lacks one. It then tweens
     * from the ring's current progress to the capped target over animDuration, so with a start of
     * 0.2, a target of 0.8 and interpolatedTime 0.5, the ring shows 0.5.
     */
    private fun animateLottie(lottie: LottieAnimationView, progress: Float) {
        var endProgress = progress
        if (endProgress >= 1.0f) endProgress = 1.0f
        if (lottie.composition == null) {
            val composition: LottieComposition? = LottieComposition.Factory.fromFileSync(
                context,
                LottieAssets.circularProgress()
            )
            lottie.setComposition(composition!!)
        }
        val startProgress: Float = lottie.progress
        // When the view's own animation runs, the progress is set directly and no animation runs.
        if (lottie.isAnimating) {
            lottie.progress = endProgress
        } else {
            val animation: Animation =
                object : Animation() {
                    override fun applyTransformation(
                        interpolatedTime: Float,
                        t: Transformation
                    ) {
                        super.applyTransformation(interpolatedTime, t)
                        val progress =
                            startProgress + (endProgress - startProgress) * interpolatedTime
                        lottie.progress = progress
                    }
                }
            animation.setDuration(animDuration)
            lottie.enableMergePathsForKitKatAndAbove(true)
            lottie.startAnimation(animation)
        }
    }

    /**
     * Waits 200 ms, then smooth-scrolls through CalendarLayoutManager's slow scroller. When it
     * settles, the snap listener sets nowTime again and refreshes that page.
     */
    fun scrollToTime(time: Long) {
        Handler().postDelayed({
            binding.rvCalenDate.smoothScrollToPosition(
                monthList.indexOf(
                    DateUtil.firstDayOfMonth(time)
                ))
        }, 200L)

    }
}
