package com.jetbrains.toolbox

/** A handler's subscription [id] on a [slot]. */
data class Subscription<T>(val slot: Slot<T>, val id: Int)
