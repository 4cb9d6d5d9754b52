/*
 * Holds an Objective-C reference as a native long; byte and short conversions truncate that long.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.NativeLong

/** An Objective-C object reference. */
class ID(value: Long = 0) : NativeLong(value) {
    override fun toByte(): Byte = toLong().toByte()

    override fun toShort(): Short = toLong().toShort()
}
