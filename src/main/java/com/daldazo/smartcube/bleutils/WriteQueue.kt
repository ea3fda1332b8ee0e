package com.daldazo.smartcube.bleutils

import java.util.LinkedList
import java.util.NoSuchElementException

class WriteQueue : LinkedList<WriteQueue.WritingRunnable>() {

    override fun contains(element: WritingRunnable): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: WritingRunnable): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: WritingRunnable): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: WritingRunnable): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): WritingRunnable {
        return super.removeAt(index)
    }

    // the first queued item starts writing right away
    override fun offer(runnable: WritingRunnable?): Boolean {
        val ifsuccess = super.offer(runnable)
        if (size == 1)
            write()
        return ifsuccess
    }

    /**
     * Runs the head without removing it; on an empty queue the exception is printed, not thrown.
     */
    fun write() {
        try {
            element()!!.writeAction()
        } catch (e: NoSuchElementException) {
            e.printStackTrace()
        }
    }

    interface WritingRunnable {
        fun writeAction()
    }
}
