package com.jetbrains.toolbox

/**
 * Empty slot implementation used as fallback.
 */
public class EmptySlot<T> : Slot<T> {
    public override fun invoke(handler: suspend (T) -> Unit): Subscription<T> {
        return Subscription<T>(this, 0)
    }

    public override fun remove(subscription: Int) {}
}
