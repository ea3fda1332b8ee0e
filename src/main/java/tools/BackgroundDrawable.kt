/*
 * Builds background drawables in code: rounded rectangles through RoundedBackgroundBuilder and
 * plain filled circles.
 */
package tools

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import util.RoundedBackgroundBuilder

/** Plain shape backgrounds made in code. */
object BackgroundDrawable {

    /**
     * A rectangle of colorRes with the four corner radii (top left, top right, bottom right,
     * bottom left) and a stroke: the newer app's RoundedBackgroundBuilder.build.
     */
    fun getRectangleBg(
        context: Context, topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int,
        colorRes: Int, strokeColorRes: Int, strokeWidth: Int
    ): Drawable = RoundedBackgroundBuilder.build(context, topLeft, topRight, bottomRight, bottomLeft, colorRes, strokeColorRes, strokeWidth)

    /** A filled circle of colorRes, sized by its view. */
    fun getOVALPointDrawable(context: Context, colorRes: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        // The colour is resolved from colorRes once, here. No size is set, so the oval fills the
        // bounds its view gives it, and unequal width and height make an ellipse.
        drawable.setColor(ContextCompat.getColor(context, colorRes))
        return drawable
    }
}
