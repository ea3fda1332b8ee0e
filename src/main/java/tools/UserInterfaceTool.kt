package tools

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Sizes, margins, text sizes and backgrounds set from code. Sizes and margins are pixels (or the
 * ViewGroup.LayoutParams constants), text sizes are sp.
 */
object UserInterfaceTool {

    fun getScreenWidthPixels(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeightPixels(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun setViewSize(view: View, width: Int, height: Int) {
        val params = view.layoutParams ?: ViewGroup.LayoutParams(width, height)
        params.width = width
        params.height = height
        view.layoutParams = params
    }

    fun setViewSizeByDpUnit(view: View, widthDp: Int, heightDp: Int) {
        val metrics = view.resources.displayMetrics
        setViewSize(
            view,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp.toFloat(), metrics).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp.toFloat(), metrics).toInt()
        )
    }

    fun setMargin(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.setMargins(left, top, right, bottom)
        view.layoutParams = params
    }

    fun setTextSize(view: TextView, sp: Int) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp.toFloat())
    }

    fun setBackground(view: View, drawable: Drawable?) {
        view.background = drawable
    }

    /** A ripple of colorRes over the given background. */
    fun setRippleBackround(view: View, colorRes: Int, content: Drawable?) {
        view.background = RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(view.context, colorRes)), content, null)
    }

    /** The tab's icon: normalRes, or selectedRes while the tab is selected. */
    fun setTabPressedImage(view: ImageView, normalRes: Int, selectedRes: Int) {
        val states = StateListDrawable()
        states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(view.context, selectedRes))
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
