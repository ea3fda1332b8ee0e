/*
 * Screen metrics in pixels: display size, dp and sp conversion, and the system bar heights from
 * the framework's dimension resources.
 */
package util

import android.app.Activity
import android.content.Context
import android.util.TypedValue

object ScreenUtil {
    /**
     * These are the display metrics of the context's resources, so they follow the current
     * orientation.
     */
    @JvmStatic
    fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun screenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * applyDimension multiplies by the density and toInt truncates. For example, 10 dp at density
     * 2.625 gives 26.25, which becomes 26 px.
     */
    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    /**
     * sp also applies the user's font scale, so the same value can give more pixels than dpToPx.
     */
    @JvmStatic
    fun spToPx(context: Context, sp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources.displayMetrics).toInt()

    @JvmStatic
    fun statusBarHeight(activity: Activity): Int = systemDimen(activity, "status_bar_height")

    @JvmStatic
    fun navBarHeight(activity: Activity): Int = systemDimen(activity, "navigation_bar_height")

    private fun systemDimen(context: Context, name: String): Int {
        // The dimension is looked up by name among the framework's resources, and getIdentifier
        // returns 0 when there is no such name.
        val id = context.resources.getIdentifier(name, "dimen", "android")
        // A missing resource reads as a height of 0 rather than an error.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
