/*
 * Builds GradientDrawable backgrounds from colour resources and pixel sizes. build gives each
 * corner its own radius and an optional stroke, while fill gives one radius for all corners and
 * backs ViewUtil's button states.
 */
package util

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat

/** Rounded rectangle backgrounds. Radii and stroke in pixels; a colour resource of 0 means none. */
object RoundedBackgroundBuilder {
    @JvmStatic
    fun build(context: Context, topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int,
              fillColor: Int, strokeColor: Int, strokeWidth: Int): Drawable = GradientDrawable().apply {
        val tl = topLeft.toFloat()
        val tr = topRight.toFloat()
        val br = bottomRight.toFloat()
        val bl = bottomLeft.toFloat()
        // Two values per corner, an x and a y radius, in the order top-left, top-right,
        // bottom-right, bottom-left. Repeating each value makes the corners circular.
        cornerRadii = floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
        // A fill colour resource of 0 sets the ARGB colour 0, which is fully transparent.
        setColor(if (fillColor != 0) ContextCompat.getColor(context, fillColor) else 0)
        // Without a stroke colour, strokeWidth is ignored and no border is drawn.
        if (strokeColor != 0) setStroke(strokeWidth, ContextCompat.getColor(context, strokeColor))
    }

    /** The view's drawable resource at an alpha of 0..255. */
    @JvmStatic
    fun createBackground(view: View, res: Int, alpha: Int): Drawable =
        ContextCompat.getDrawable(view.context, res)!!.mutate().apply { this.alpha = alpha }

    /**
     * Unlike build, this always resolves the colour, so color must be a real colour resource.
     */
    internal fun fill(context: Context, color: Int, radius: Float): Drawable = GradientDrawable().apply {
        cornerRadius = radius
        setColor(ContextCompat.getColor(context, color))
    }
}
