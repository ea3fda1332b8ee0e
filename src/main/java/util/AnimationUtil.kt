/*
 * Builds a repeating vertical sweep animation.
 */
package util

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation

object AnimationUtil {
    /** A line sweeping down its parent and back, endlessly. */
    fun createScanAnimation(): Animation = TranslateAnimation(
        Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
        Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f
    ).apply {
        // The view moves down by up to 0.9 of its parent's height in 2000 ms, then back in
        // reverse, so one round trip takes 4 seconds. Its x never changes.
        duration = 2000
        interpolator = LinearInterpolator()
        repeatCount = Animation.INFINITE
        repeatMode = Animation.REVERSE
    }
}
