/*
 * Resolves folders for pictures under the app-specific external files directory.
 */
package util

import android.content.Context
import java.io.File

/** Where the app keeps the pictures it takes and crops (shared with the camera through FileProvider). */
object StorageUtil {
    @JvmStatic
    fun defaultDirName(): String = "Pictures"

    /** The folder's path, ending with a separator; null when storage is not available. */
    @JvmStatic
    fun resolveDir(context: Context, name: String): String? {
        // getExternalFilesDir returns null when shared storage is not mounted, and that ends the
        // lookup with null.
        val dir = File(context.getExternalFilesDir(null) ?: return null, name)
        // An existing folder is reused. When mkdirs fails, or a file already has that name, the
        // result is null.
        return if (dir.isDirectory || dir.mkdirs()) dir.absolutePath + File.separator else null
    }
}
