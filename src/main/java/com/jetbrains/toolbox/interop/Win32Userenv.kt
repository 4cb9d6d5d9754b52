package com.jetbrains.toolbox.interop

import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.ptr.PointerByReference
import com.sun.jna.win32.StdCallLibrary
import com.sun.jna.win32.W32APIOptions

interface Win32Userenv : StdCallLibrary {

    /**
     * Retrieves the environment variables for the specified user. This block can then be passed to the CreateProcessAsUser function.
     * This allows the creation of environments for processes that use the new user's environment rather than the system environment.
     *
     * @param phToken Token for the user for whom to retrieve the environment block.
     * To get this token, call the LogonUser function or the OpenProcessToken function.
     * The token must have TOKEN_QUERY access to the process. For more information, see Access Rights for Access-Token Objects.
     * @param lpEnvironment A pointer to the new environment block.
     * @param inherit This parameter can be one of the following values. FALSE - The new environment does not inherit the existing environment. TRUE - The new environment inherits the existing environment
     * @return If the function succeeds, the return value is true
     */
    fun CreateEnvironmentBlock(lpEnvironment: PointerByReference, phToken: WinNT.HANDLE, inherit: Boolean): Boolean


    /**
     * Frees environment variables created by calling the CreateEnvironmentBlock function.
     *
     * @param pEnvironment Pointer to the environment block to free.
     * @return If the function succeeds, the return value is true.
     */
    fun DestroyEnvironmentBlock(pEnvironment: Pointer): Boolean

    companion object {
        val INSTANCE: Win32Userenv = Native.load(decodeChars(85, prepareChars("RB\u0001*\u0005&o")), Win32Userenv::class.java, W32APIOptions.UNICODE_OPTIONS)!!

        private fun prepareChars(s: String): CharArray {
            val chars = s.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x4c).toChar()
            }
            return chars
        }

        private fun decodeChars(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                val mix = when (index % 7) {
                    0 -> 114
                    1 -> 100
                    2 -> 49
                    3 -> 13
                    4 -> 53
                    5 -> 29
                    else -> 76
                }
                chars[index] = (chars[index].code xor (key xor mix)).toChar()
            }
            return String(chars).intern()
        }
    }
}
