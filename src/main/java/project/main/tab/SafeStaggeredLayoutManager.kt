/*
 * Provides a staggered grid layout manager whose child layout pass survives an
 * IndexOutOfBoundsException from the base class: the stack trace is printed and that pass ends
 * early.
 */
package project.main.tab

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class SafeStaggeredLayoutManager internal constructor(spanCount: Int, orientation: Int) : StaggeredGridLayoutManager(spanCount, orientation) {
    // Logs and ignores IndexOutOfBoundsException thrown while laying out children
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
