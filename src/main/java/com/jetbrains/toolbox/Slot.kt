package com.jetbrains.toolbox

/** A signal that handlers subscribe to. */
interface Slot<T> {
    operator fun invoke(handler: suspend (T) -> Unit): Subscription<T>

    fun remove(subscription: Int)
}
