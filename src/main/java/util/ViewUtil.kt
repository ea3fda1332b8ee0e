/*
 * View setup helpers. They set text size, layout size and margins, colour states for text and
 * backgrounds, and tinted images. The two selectors below are shared by every ColorStateList and
 * StateListDrawable built here.
 */
package util

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

/** View helpers of the newer screens. Sizes: -1 match parent, -2 wrap content, else pixels. */
object ViewUtil {
    /**
     * A state set that matches while the view is pressed.
     */
    private val pressed = intArrayOf(android.R.attr.state_pressed)
    /**
     * A negative attribute means the state must be absent, so this matches any view that is not
     * enabled.
     */
    private val disabled = intArrayOf(-android.R.attr.state_enabled)

    /** Text size in sp. */
    @JvmStatic
    fun setTextSize(view: TextView, sp: Int) {
        // The unit is given explicitly as sp, so the size follows the user's font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp.toFloat())
    }

    @JvmStatic
    fun setSize(view: View, width: Int, height: Int) {
        // A view with no layout params yet gets new plain ones. Existing params are changed in
        // place and set again so the view lays out anew.
        val params = view.layoutParams ?: ViewGroup.LayoutParams(width, height)
        params.width = width
        params.height = height
        view.layoutParams = params
    }

    @JvmStatic
    fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        // Margins only apply to MarginLayoutParams. A view without params, or with another kind,
        // is left unchanged.
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.setMargins(left, top, right, bottom)
        view.layoutParams = params
    }

    /** Text and background colours (resources) of a button, disabled and enabled. */
    @JvmStatic
    fun setButtonColors(button: Button, disableTextColor: Int, disabledBackgroundColor: Int, enabledTextColor: Int, enabledBackgroundColor: Int) {
        val context = button.context
        // ColorStateList takes the first matching state set. The disabled set therefore comes
        // before the empty set, which matches everything else.
        button.setTextColor(ColorStateList(arrayOf(disabled, intArrayOf()),
            intArrayOf(ContextCompat.getColor(context, disableTextColor), ContextCompat.getColor(context, enabledTextColor))))
        // This is 100 dp in pixels, for example 300 px at density 3, and gives a strongly rounded
        // shape.
        val radius = button.resources.displayMetrics.density * 100
        // StateListDrawable also picks the first matching state, so the disabled background is
        // added before the default one.
        button.background = StateListDrawable().apply {
            addState(disabled, RoundedBackgroundBuilder.fill(context, disabledBackgroundColor, radius))
            addState(intArrayOf(), RoundedBackgroundBuilder.fill(context, enabledBackgroundColor, radius))
        }
    }

    /** Text colours (resources): normal and pressed. */
    @JvmStatic
    fun setTextColors(view: TextView, normalColor: Int, pressedColor: Int) {
        val context = view.context
        // The pressed set comes first, and the empty set gives the normal colour in every other
        // state.
        view.setTextColor(ColorStateList(arrayOf(pressed, intArrayOf()),
            intArrayOf(ContextCompat.getColor(context, pressedColor), ContextCompat.getColor(context, normalColor))))
    }

    /** Backgrounds: normal and pressed. */
    @JvmStatic
    fun setStateBackgrounds(view: View, normal: Drawable, pressedDrawable: Drawable) {
        view.background = StateListDrawable().apply {
            // As with the colours, pressed must be added before the catch-all empty set or it
            // would never be chosen.
            addState(pressed, pressedDrawable)
            addState(intArrayOf(), normal)
        }
    }

    /** An image resource, tinted with a colour resource (0: none). */
    @JvmStatic
    fun setImage(view: ImageView, res: Int, tintColor: Int) {
        view.setImageResource(res)
        // setColorFilter(int) draws the colour over the image's opaque pixels. A tint of 0 leaves
        // any earlier filter in place.
        if (tintColor != 0) view.setColorFilter(ContextCompat.getColor(view.context, tintColor))
    }

    /** Text colour (a colour or colour-state-list resource) and typeface style. */
    @JvmStatic
    fun setTextStyle(view: TextView, colorRes: Int, style: Int) {
        // getColorStateList also accepts a plain colour resource, which gives a list with one
        // colour.
        view.setTextColor(ContextCompat.getColorStateList(view.context, colorRes))
        // The current typeface is passed in, so only the style changes and the font family stays.
        view.setTypeface(view.typeface, style)
    }

    @JvmStatic
    fun setDrawablePadding(view: TextView, padding: Int) {
        view.compoundDrawablePadding = padding
    }
}
