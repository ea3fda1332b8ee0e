/*
 * Lays out a linear list and scales each visible child by how far its center sits from the middle
 * of the list. The middle item appears largest and is raised above its neighbours. The pass runs
 * again after every scroll step in the configured orientation and after each completed layout,
 * within the maxScale and minScale bounds given at construction.
 */
package tools.recyclerview

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CenterZoomLinearLayoutManager(
    context: Context,
    orientation: Int,
    private val maxScale: Float,
    private val minScale: Float,
) : LinearLayoutManager(context, orientation, false) {

    /**
     * Before clamping, the scale falls linearly from 1 at the center of the width to 0 at either
     * edge.
     */
    private fun applyHorizontalZoom() {
        val centerX = width / 2f
        // Children are kept in child index order; the elevation pass below treats these indexes as
        // positions.
        val children = (0 until childCount).map { getChildAt(it) as View }

        children.forEachIndexed { _, child ->
            val childCenterX = child.x + (child.width / 2f)
            val distFromCenter = Math.abs(centerX - childCenterX)
            // Clamped to maxScale, then raised to minScale, then capped at 1. Example: width 1000
            // gives a centerX of 500. A child centered at 700 is 200 away, so 1 - 200/500 = 0.6,
            // and with minScale 0.7 it becomes 0.7.
            val scale = (1f - distFromCenter / centerX).coerceAtMost(maxScale).coerceAtLeast(minScale).let { if (it > 1f) 1f else it }
            child.scaleX = scale
            child.scaleY = scale
        }

        // The largest child is drawn on top, the others below it
        val centerItem = children.maxByOrNull { child -> child.scaleX }
        // With no children nothing changes. When scales tie, the first child found wins.
        centerItem?.let {
            val centerIndex = children.indexOf(it)
            // Example with 5 children and the center at index 2: the center gets 5 and indices 1
            // and 0 get 4 and 3. Indices 3 and 4 get 2 and 1, because later children subtract
            // their own index.
            it.elevation = children.size.toFloat()
            for (index in (centerIndex + 1) until childCount) {
                children[index].elevation = (it.elevation - index)
            }
            for (index in 0 until centerIndex) {
                children[index].elevation = (it.elevation - (centerIndex - index))
            }
        }
    }

    /**
     * Works like the horizontal pass, using y positions and the list height.
     */
    private fun applyVerticalZoom() {
        val centerY = height / 2f
        val children = (0 until childCount).map { getChildAt(it) as View }

        children.forEachIndexed { _, child ->
            val childCenterY = child.y + (child.height / 2f)
            val distFromCenter = Math.abs(centerY - childCenterY)
            val scale = (1f - distFromCenter / centerY).coerceAtMost(maxScale).coerceAtLeast(minScale).let { if (it > 1f) 1f else it }
            child.scaleX = scale
            child.scaleY = scale
        }

        // The largest child is drawn on top, the others below it
        val centerItem = children.maxByOrNull { child -> child.scaleX }
        centerItem?.let {
            val centerIndex = children.indexOf(it)
            it.elevation = children.size.toFloat()
            for (index in (centerIndex + 1) until childCount) {
                children[index].elevation = (it.elevation - index)
            }
            for (index in 0 until centerIndex) {
                children[index].elevation = (it.elevation - (centerIndex - index))
            }
        }
    }

    /**
     * Returns 0 in vertical mode, so no horizontal scroll is consumed. Otherwise the zoom runs
     * after the children have moved.
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return if (orientation == LinearLayoutManager.HORIZONTAL) {
            val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
            applyHorizontalZoom()
            scrolled
        } else {
            0
        }
    }

    /**
     * Returns 0 in horizontal mode. Otherwise the zoom runs after the vertical move.
     */
    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return if (orientation == LinearLayoutManager.VERTICAL) {
            val scrolled = super.scrollVerticallyBy(dy, recycler, state)
            applyVerticalZoom()
            scrolled
        } else {
            0
        }
    }

    /**
     * Scales children after every layout, so items are already zoomed before the first scroll.
     */
    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            applyHorizontalZoom()
        } else {
            applyVerticalZoom()
        }
    }
}
