/*
 * Holds one pointer-sized slot that native code can fill with a GError pointer. The slot starts as
 * null, and value returns null until it is set, otherwise a freshly read GError.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.ptr.ByReference

internal class GErrorByRef : ByReference(Native.POINTER_SIZE) {
    init {
        pointer.setPointer(0, Pointer.NULL)
    }

    val value: GError?
        get() {
            val p = pointer.getPointer(0) ?: return null
            if (p == Pointer.NULL) {
                return null
            }
            val error = GError(p)
            error.read()
            return error
        }
}
