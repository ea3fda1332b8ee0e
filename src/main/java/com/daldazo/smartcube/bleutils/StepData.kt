/*
 * Keeps one day's steps in 24 hourly slots, all zero at creation. Update keeps the largest count
 * seen for an hour and marks that hour as current.
 */
package com.daldazo.smartcube.bleutils

class StepData(date: Int) {
    var datelbl: Int = date
    var steps: MutableList<Int> = arrayListOf()
    var currentIdx: Int = -1

    init {
        flush()
    }

    fun flush() {
        if (steps.size != 24) {
            for (i in 0..23) {
                steps.add(0)
            }
        } else {
            for (i in 0..23) {
                steps[i] = 0
            }
        }
    }

    fun update(step: Int, hour: Int) {
        if (hour < 24) {
            currentIdx = hour
            // Taking the max means a lower later reading never lowers a slot.
            steps[currentIdx] = maxOf(step, steps[currentIdx])
        }
    }

    fun currentHourSteps(): Int {
        return steps[currentIdx]
    }
}
