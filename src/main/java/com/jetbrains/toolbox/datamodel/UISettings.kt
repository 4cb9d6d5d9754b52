package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.OS
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * User interface settings.
 *
 * ### Properties:
 * - `hotkey` - the hotkey, empty by default.
 * - `windowMode` - whether the UI is shown in window mode. Defaults to `true` on Linux
 *   or when a certain environment variable has the expected value.
 * - `theme` - the application theme. Defaults to `Light` on Linux, `System` on other platforms.
 * - `language` - the UI language, defaulting to [UILanguage.EN].
 *
 * Serialized with `kotlinx.serialization`; `windowMode` is stored as `window_mode`.
 */
@Serializable
public data class UISettings public constructor(
   
   var hotkey: String = "",
   
   @SerialName(value = "window_mode")
   
   var windowMode: Boolean = if (!OS.isLinux && !System.getenv(strings[7]).equals(strings[11], ignoreCase = true)) false
   else true,
   
   var theme: Theme = if (OS.isLinux) Theme.Light else Theme.System,
   var language: UILanguage = UILanguage.EN
) {
   public companion object {
      private val `strings`: Array<String> = `buildStrings`()

      // Decodes the string table, stored as two length-prefixed parts with their own keys.
      @Suppress("UNCHECKED_CAST")
      private fun `buildStrings`(): Array<String> {
         val strings = arrayOfNulls<String>(19)
         var count = 0
         var `table`: String = "\u001f#yT{\u0006X\u0005\u001f#yTg\u0005\u001f#yTd\u0005\u001f#yTe\u0005\u001f#yTb\u0005\u001f#yTc\u0005\u001f#yT`\u0014=\u000fCl\u0019d\u0024*\u0015Bq\u0018o'.\u0015Xw\u0012n\u0005\u001f#yTn\u0005\u001f#yTo\u0006\u001f#yTg\u001b\u0004\u000d8`]"
         var length: Int = `table`.length
         var `size`: Int = 7
         var idx = -1
         var key = 98
         var secondPart = false
         while (true) {
            idx++
            strings[count++] = `decode`(key, `toCharArray`(`table`.substring(idx, idx + `size`)))
            idx += `size`
            if (idx < length) {
               `size` = `table`[idx].code
               continue
            }
            if (secondPart) {
               break
            }
            secondPart = true
            `table` = "2\u0001^s\u001d`#2\u0001^s\u001d`#2\u0001^s\u001d`#2\u0001^s\u0006#\u001fEh[\u0024\u0006#\u001fEh[#\u0006#\u001fEh[\u0022\u0006#\u001fEh[!\u0006#\u001fEh[ \u0006#\u001fEh[/"
            length = `table`.length
            `size` = 25
            idx = -1
            key = 94
         }
         return strings as Array<String>
      }
      private fun `toCharArray`(s: String): CharArray {
         val `ca`: CharArray = s.toCharArray()
         if (`ca`.size < 2) {
            `ca`[0] = (`ca`[0].code xor 0xa).toChar()
         }
         return `ca`
      }
      private fun `decode`(initial: Int, `ca`: CharArray): String {
         for (k in `ca`.indices) {
            val mask = when (k % 7) {
               0 -> 27
               1 -> 40
               2 -> 119
               3 -> 90
               4 -> 52
               5 -> 73
               else -> 10
            }
            `ca`[k] = (`ca`[k].code xor (`initial` xor mask)).toChar()
         }
         return String(`ca`).intern()
      }
   }
}
