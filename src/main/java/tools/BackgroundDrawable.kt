package tools

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import androidx.core.content.ContextCompat

/** Plain shape backgrounds made in code. Radii and stroke widths are dp. */
object BackgroundDrawable {

    private fun dp(context: Context, value: Int): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics)

    /**
     * A rectangle of colorRes with the four corner radii (top left, top right, bottom right,
     * bottom left), and a stroke of strokeColorRes when strokeWidth is above 0.
     */
    fun getRectangleBg(
        context: Context, topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int,
        colorRes: Int, strokeColorRes: Int, strokeWidth: Int
    ): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        val tl = dp(context, topLeft)
        val tr = dp(context, topRight)
        val br = dp(context, bottomRight)
        val bl = dp(context, bottomLeft)
        drawable.cornerRadii = floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
        drawable.setColor(ContextCompat.getColor(context, colorRes))
        if (strokeWidth > 0 && strokeColorRes != 0) {
            drawable.setStroke(dp(context, strokeWidth).toInt(), ContextCompat.getColor(context, strokeColorRes))
        }
        return drawable
    }

    /** A filled circle of colorRes, sized by its view. */
    fun getOVALPointDrawable(context: Context, colorRes: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        drawable.setColor(ContextCompat.getColor(context, colorRes))
        return drawable
    }
}
