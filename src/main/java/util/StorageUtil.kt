package util

import android.content.Context
import android.os.Environment
import java.io.File

/** Where the app keeps its pictures: the app's own external pictures folder (the FileProvider's path). */
object StorageUtil {
    @JvmStatic
    fun defaultDirName(): String = "photos"

    /** The folder, made when missing, with a trailing separator; null when there is no storage. */
    @JvmStatic
    fun resolveDir(context: Context, name: String): String? {
        val root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null
        val dir = File(root, name)
        if (!dir.isDirectory && !dir.mkdirs()) return null
        return dir.absolutePath + File.separator
    }
}
