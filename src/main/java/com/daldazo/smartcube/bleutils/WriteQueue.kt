/*
 * Runs queued write actions in order. Offering onto an empty queue runs the new head at once.
 * Write runs the head without removing it, so later items wait until write is called again.
 */
package com.daldazo.smartcube.bleutils

import java.util.LinkedList
import java.util.NoSuchElementException

class WriteQueue : LinkedList<WriteQueue.WritingRunnable>() {

    // the first queued item starts writing right away
    override fun offer(runnable: WritingRunnable?): Boolean {
        val ifsuccess = super.offer(runnable)
        if (size == 1)
            write()
        return ifsuccess
    }

    fun write() {
        try {
            element().writeAction()
        } catch (e: NoSuchElementException) {
            e.printStackTrace()
        }
    }

    interface WritingRunnable {
        fun writeAction()
    }
}
