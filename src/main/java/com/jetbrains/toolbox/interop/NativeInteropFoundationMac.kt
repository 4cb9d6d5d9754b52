package com.jetbrains.toolbox.interop

import com.sun.jna.Library
import com.sun.jna.Pointer

/** The functions of macOS's Foundation and Objective-C runtime that [Foundation] calls. */
interface NativeInteropFoundationMac : Library {
    fun objc_getClass(className: String): ID

    fun sel_registerName(selectorName: String): Pointer

    fun CFStringConvertEncodingToNSStringEncoding(encoding: Long): Long
}
