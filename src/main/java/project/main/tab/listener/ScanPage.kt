/*
 * Gives a scanning screen its own HandlerThread and a Handler through which callers post work to
 * it.
 */
package project.main.tab.listener

import android.os.Handler
import android.os.HandlerThread

/**
 * A screen that does its scan work on a thread of its own. The handler is a function, as
 * BaseActivity's getHandler() is: the page's handler stands in for it.
 */
interface ScanPage {
    val handlerThread: HandlerThread
    fun getHandler(): Handler
}
