package com.jetbrains.toolbox.interop

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.ptr.IntByReference
import com.sun.jna.ptr.LongByReference

/** macOS facts read through the system library. */
object NativeInteropMacOs {
    private interface SystemLibrary : Library {
        fun sysctlbyname(name: String, oldp: IntByReference, oldlenp: LongByReference, newp: IntByReference?, newlen: Long): Int
    }

    private val system: SystemLibrary by lazy { Native.load("c", SystemLibrary::class.java) }

    /** Whether this process runs translated (an x86-64 build on Arm); false where the system can't tell. */
    fun processIsTranslated(): Boolean {
        val translated = IntByReference(0)
        val size = LongByReference(4)
        return system.sysctlbyname("sysctl.proc_translated", translated, size, null, 0) == 0 && translated.value == 1
    }
}
