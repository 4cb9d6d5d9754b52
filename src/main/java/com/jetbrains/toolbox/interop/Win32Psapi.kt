package com.jetbrains.toolbox.interop

import com.jetbrains.toolbox.OS
import com.sun.jna.Library
import com.sun.jna.Native

interface Win32Psapi : Library {
    /**
     * EnumProcesses retrieves the process identifier for each process object in the system.
     * @param pProcessIds  array to receive the process identifiers.
     * @param cb The size of the pProcessIds array, in bytes.
     * @param pBytesReturned The number of bytes returned in the pProcessIds array.
     * @return true if succeeded or false if it fails.
     */
    fun EnumProcesses(pProcessIds: IntArray?, cb: Int, pBytesReturned: IntArray?): Boolean


    companion object {
        val INSTANCE: Win32Psapi?

        init {
            val strings = unpackStrings("qgqAI\u0004g}|]")
            if (OS.isWindows) {
                INSTANCE =
                    Native.loadLibrary(strings[0], Win32Psapi::class.java) as Win32Psapi
            } else {
                INSTANCE = null
            }
        }

        // splits the packed text into length-prefixed chunks and decodes each one
        private fun unpackStrings(packed: String): Array<String?> {
            val result = arrayOfNulls<String>(2)
            var count = 0
            val length = packed.length
            var chunkLength = 5
            var index = -1
            while (true) {
                index++
                result[count++] = decodeChars(127, prepareChars(packed.substring(index, index + chunkLength)))
                index += chunkLength
                if (index >= length) {
                    break
                }
                chunkLength = packed[index].code
            }
            return result
        }

        private fun prepareChars(s: String): CharArray {
            val chars = s.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x32).toChar()
            }
            return chars
        }

        private fun decodeChars(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                val mix = when (index % 7) {
                    0 -> 126
                    1 -> 107
                    2 -> 111
                    3 -> 78
                    4 -> 95
                    5 -> 110
                    else -> 50
                }
                chars[index] = (chars[index].code xor (key xor mix)).toChar()
            }
            return String(chars).intern()
        }
    }
}
