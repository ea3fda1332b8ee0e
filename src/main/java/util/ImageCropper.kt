/*
 * Starts a uCrop session that locks the crop to a 1:1 square and writes the cropped image to
 * destination.
 */
package util

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import com.yalantis.ucrop.UCrop

object ImageCropper {
    /** Crops the picture to a square into destination; the result comes back as UCrop.REQUEST_CROP. */
    @JvmStatic
    fun startCrop(context: Context, source: Uri, destination: Uri, activity: Activity?, fragment: Fragment?) {
        // Both aspect values are 1, so the user cannot change the square shape.
        val crop = UCrop.of(source, destination).withAspectRatio(1f, 1f)
        // A fragment takes precedence, so its onActivityResult receives the result. Without one,
        // activity must be non-null.
        if (fragment != null) crop.start(context, fragment) else crop.start(activity!!)
    }
}
