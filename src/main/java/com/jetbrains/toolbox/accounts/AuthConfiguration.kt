package com.jetbrains.toolbox.accounts

data class AuthConfiguration(
  val authParams: Map<String, String>,
  val tokenParams: Map<String, String>,
  val authUrl: String,
  val redirectUrl: String? = null,
  val tokenUrl: String,
  val manual: Boolean = false,
  val baseUrl: String,
  val authHeader: String? = null,
  val codeChallengeParamName: String = authConfigStrings[30],
  val codeChallengeMethod: String? = authConfigStrings[10],
  val verifierParamName: String = authConfigStrings[7],
  val contentType: RefreshConfiguration.ContentType = RefreshConfiguration.ContentType.FORM_URL_ENCODED,
) {
  companion object {
    // Decoded in two passes over length-prefixed chunks, each pass with its own key
    private val authConfigStrings: Array<String> = run {
      val strings = arrayOfNulls<String>(31)
      var index = 0
      var data = ""
      var length = data.length
      var chunkLength = '\u000b'.code
      var offset = -1
      var key = 87
      var secondPass = false
      while (true) {
        offset++
        strings[index++] = xorChars(key, toChars(data.substring(offset, offset + chunkLength)))
        offset += chunkLength
        if (offset < length) {
          chunkLength = data[offset].code
          continue
        }
        if (secondPass) {
          break
        }
        secondPass = true
        data = ""
        length = data.length
        chunkLength = '\u000e'.code
        offset = -1
        key = 20
      }
      @Suppress("UNCHECKED_CAST")
      strings as Array<String>
    }

    private fun toChars(s: String): CharArray {
      val chars = s.toCharArray()
      if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x10).toChar()
      }
      return chars
    }

    private fun xorChars(key: Int, chars: CharArray): String {
      for (i in chars.indices) {
        val xorValue = when (i % 7) {
          0 -> 117
          1 -> 109
          2 -> 116
          3 -> 96
          4 -> 105
          5 -> 122
          else -> 16
        }
        chars[i] = (chars[i].code xor (key xor xorValue)).toChar()
      }
      return String(chars).intern()
    }
  }
}
