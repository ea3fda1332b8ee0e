/*
 * Builds the fixed, ordered list of home-screen tabs, each pairing a title, an icon and a new
 * fragment instance, and finds a tab's position from its fragment's class name. init must run
 * before either list is used. It rebuilds the tabs from scratch, so a second call replaces every
 * fragment with a new instance. It also sizes fragments to match the tabs, with each slot starting
 * null.
 */
package project.main

import android.graphics.Typeface
import androidx.fragment.app.Fragment
import com.system.gyro.shoesTest.R
import project.main.tab.AnalysisFragment
import project.main.tab.HomeFragment
import project.main.tab.NotifyCenterFragment
import project.main.tab.group.GroupFragment
import project.main.tab.shoes.ShoesFragment

/** The home screen's tabs, in order; each tab's tag is its fragment's class name. */
class TabManager {
    class TabItem(
        val titleRes: Int,
        val fragment: Fragment?,
        val iconRes: Int,
        val iconTint: Int = 0,
        val normalRes: Int = 0,
        val normalAlpha: Int = 255,
        val pressedRes: Int = 0,
        val pressedAlpha: Int = 255,
        val textColorRes: Int = R.color.tab_text,
        val textStyle: Int = Typeface.NORMAL
    ) {
        /**
         * Null when the tab has no fragment, and such a tab never matches in indexOf, because the
         * name searched for is never null.
         */
        val tag: String? = fragment?.javaClass?.canonicalName
    }

    val tabs = ArrayList<TabItem>()
    /** The fragments found in the fragment manager, one slot a tab. */
    var fragments = arrayOfNulls<Fragment>(0)

    fun init() {
        tabs.clear()
        tabs.add(TabItem(R.string.tab_1, HomeFragment(), R.drawable.ic_tab_home))
        tabs.add(TabItem(R.string.tab_2, AnalysisFragment(), R.drawable.ic_tab_analysis))
        tabs.add(TabItem(R.string.tab_3, ShoesFragment(), R.drawable.ic_tab_shoes))
        tabs.add(TabItem(R.string.tab_4, GroupFragment(), R.drawable.ic_tab_group))
        tabs.add(TabItem(R.string.tab_7, NotifyCenterFragment(), R.drawable.ic_tab_notify))
        fragments = arrayOfNulls(tabs.size)
    }

    /** The tab of the fragment class; throws when there is none. */
    fun indexOf(fragmentCanonicalName: String): Int {
        // Example: ShoesFragment's canonical name gives 2, the third tab added by init. Before
        // init the list is empty and every name throws.
        val index = tabs.indexOfFirst { it.tag == fragmentCanonicalName }
        if (index < 0) throw NoSuchElementException(fragmentCanonicalName)
        return index
    }
}
