/*
 * Holds the settings for one authorization flow: the parameters for the authorization and token
 * requests, their URLs, flags, header, request content type and the names used for the code
 * challenge and verifier parameters. Three of the defaults are read from a string table in the
 * companion object. That table is decoded when the class initializes by XOR-ing chunks of two
 * encoded strings.
 */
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
      // There are 31 slots because the highest index read by the defaults is 30.
      val strings = arrayOfNulls<String>(31)
      var index = 0
      var data = "DSO[\u0013W\u0022PU\u0012\u0006\u0005DSO[\u000f\u0005DSO[\u000c\u0005DSO[\u000d\u0005DSO[\u000a\u0005DSO[\u000b\u0005DSO[\u0008\u000dAUGRa[\u0022PSE^[_\u0005DSO[\u0006\u0005DSO[\u0007\u0004q\u0008\u0016\u0001\u0006DSO[\u000f\u001c\u0006DSO[\u000f\u001f\u0006DSO[\u000f\u001e\u0006DSO[\u000f\u0019\u0006DSO[\u000f\u0018\u0006DSO[\u000f\u001b\u0006DSO[\u000f\u001a\u0006DSO[\u000f\u0015\u0006DSO[\u000f\u0014\u0006DSO[\u000c\u001d\u0006DSO[\u000c\u001c\u0006DSO[\u000c\u001f\u0006DSO[\u000c\u001e\u0006DSO[\u000c\u0019\u0006DSO[\u000c\u0018\u0006DSO[\u000c\u001b\u0006DSO[\u000c\u001a\u0006DSO[\u000c\u0015\u0006DSO[\u000c\u0014"
      var length = data.length
      // The first chunk's length is given here. Every later chunk's length is the code of the
      // character just before it.
      var chunkLength = '\u000b'.code
      var offset = -1
      var key = 87
      var secondPass = false
      while (true) {
        // Steps past the length character. At the start this moves offset from -1 to 0.
        offset++
        strings[index++] = xorChars(key, toChars(data.substring(offset, offset + chunkLength)))
        offset += chunkLength
        // The pass ends when the next length character would lie past the end of the data.
        if (offset < length) {
          chunkLength = data[offset].code
          continue
        }
        if (secondPass) {
          break
        }
        secondPass = true
        // The second pass restarts with new data, first length 14 and key 20. Its strings go into
        // the slots after the first pass's strings.
        data = "\u0002\u0016\u0004\u0011\u0022\u000dl\u0000\u0015\u000c\u0011\u0013\u0009a"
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
        // A chunk of one character gets an extra XOR with 0x10 before the usual mask.
        chars[0] = (chars[0].code xor 0x10).toChar()
      }
      return chars
    }

    private fun xorChars(key: Int, chars: CharArray): String {
      for (i in chars.indices) {
        // The mask depends on the position modulo 7 and is then combined with the pass key. For
        // example, position 8 uses 109 xor key.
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
      // Interning makes equal decoded strings share one instance.
      return String(chars).intern()
    }
  }
}
