package com.torvevel.common.view.util

open class Event {

    /**
     * Starts false and never resets, so only the first check sees false.
     */
    private var hasBeenHandledAndSet = false

    // Returns the previous state and marks the event as handled
    fun getHasBeenHandledAndSet(): Boolean {
        val result = hasBeenHandledAndSet
        hasBeenHandledAndSet = true
        return result
    }

}
