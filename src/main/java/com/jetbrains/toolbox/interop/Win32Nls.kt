/*
 * Binds GetACP through JNA with Unicode options. The library name passed to Native.load is built
 * when the class initializes, by prepareChars and then decodeChars. The ?: branch supplies an
 * object whose GetACP returns 0.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Native
import com.sun.jna.win32.StdCallLibrary
import com.sun.jna.win32.W32APIOptions

interface Win32Nls: StdCallLibrary {
    fun GetACP(): Int

    companion object {
        val INSTANCE: Win32Nls = Native.load(decodeChars(4, prepareChars("NQrcG\u00220\u0017")), Win32Nls::class.java, W32APIOptions.UNICODE_OPTIONS) ?: object : Win32Nls {
            override fun GetACP(): Int {
                return 0
            }
        }

        private fun prepareChars(s: String): CharArray {
            val chars = s.toCharArray()
            // Only a one-char input is changed here; longer inputs pass through untouched.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 7).toChar()
            }
            return chars
        }

        private fun decodeChars(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                // The mix value repeats every 7 indices, so index 7 uses 33 again.
                val mix = when (index % 7) {
                    0 -> 33
                    1 -> 48
                    2 -> 4
                    3 -> 9
                    4 -> 38
                    5 -> 74
                    else -> 7
                }
                // With key 4, the char at index 0 is XORed with 4 xor 33 = 37.
                chars[index] = (chars[index].code xor (key xor mix)).toChar()
            }
            return String(chars).intern()
        }
    }
}
