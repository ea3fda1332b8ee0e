/*
 * Thin helpers that mostly pass straight to ScreenUtil and ViewUtil, plus a few that build a
 * ripple background and the selected-state icon and text colour of a tab.
 */
package tools

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import util.ScreenUtil
import util.ViewUtil

/**
 * The older screens' view helpers. Sizes and margins are pixels (or the ViewGroup.LayoutParams
 * constants), text sizes sp; those that the newer app's ScreenUtil and ViewUtil have are theirs.
 */
object UserInterfaceTool {

    fun getScreenWidthPixels(context: Context): Int = ScreenUtil.screenWidth(context)

    fun getScreenHeightPixels(context: Context): Int = ScreenUtil.screenHeight(context)

    fun setViewSize(view: View, width: Int, height: Int) = ViewUtil.setSize(view, width, height)

    /**
     * Each dp value goes through ScreenUtil.dpToPx with the view's context before the size is set,
     * so callers pass dp, not pixels.
     */
    fun setViewSizeByDpUnit(view: View, widthDp: Int, heightDp: Int) =
        ViewUtil.setSize(view, ScreenUtil.dpToPx(view.context, widthDp), ScreenUtil.dpToPx(view.context, heightDp))

    fun setMargin(view: View, left: Int, top: Int, right: Int, bottom: Int) = ViewUtil.setMargins(view, left, top, right, bottom)

    fun setTextSize(view: TextView, sp: Int) = ViewUtil.setTextSize(view, sp)

    fun setBackground(view: View, drawable: Drawable?) {
        view.background = drawable
    }

    /** A ripple of colorRes over the given background. */
    fun setRippleBackround(view: View, colorRes: Int, content: Drawable?) {
        // With no mask the ripple is clipped to the content; if content is null too, the ripple is
        // drawn unbounded.
        view.background = RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(view.context, colorRes)), content, null)
    }

    /** The tab's icon: normalRes, or selectedRes while the tab is selected. */
    fun setTabPressedImage(view: ImageView, normalRes: Int, selectedRes: Int) {
        val states = StateListDrawable()
        states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(view.context, selectedRes))
        // A StateListDrawable uses the first state set that matches, and the empty set matches
        // every state. It must therefore be added after the selected one, or the selected icon
        // would never show.
        states.addState(intArrayOf(), ContextCompat.getDrawable(view.context, normalRes))
        view.setImageDrawable(states)
    }

    /** The tab's text colour: normalColorRes, or selectedColorRes while the tab is selected. */
    fun setTabPressedTextColor(view: TextView, normalColorRes: Int, selectedColorRes: Int) {
        view.setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(
                    ContextCompat.getColor(view.context, selectedColorRes),
                    ContextCompat.getColor(view.context, normalColorRes)
                )
            )
        )
    }
}
