/*
 * Decodes two encoded segments of length-prefixed chunks into four strings when the file is first
 * loaded, and exposes them as JVM fields; IntelliJPlatformData is an empty serializable object.
 */
package com.jetbrains.toolbox.datamodel

// Decodes the two encoded segments into the values of the properties below.
private val stringTable = run(r@{
  val strings = Array(4) { "" }
  var count = 0
  var encoded = "\u0004;h2\u000e\u001fR\u001e+h>\u000e\u001cJ\u00197\u000d\u0004;h2\u000e\u0000D\u000aq}2T\u0004"
  var length = encoded.length
  var chunkLength = 16
  var position = -1
  var key = 51
  var lastSegment = false
  // Each pass decodes one chunk; the char right after a chunk gives the next chunk's length, and
  // the leading position++ steps over that char.
  while (true) {
    position++
    strings[count++] = decodeString(key, xorChars(encoded.substring(position, position + chunkLength)))
    position += chunkLength
    if (position < length) {
      chunkLength = encoded[position].code
      continue
    }
    if (lastSegment) {
      return@r strings
    }
    // Once the first segment is used up, the same loop restarts on the second segment with its own
    // key.
    encoded = "zE\u0016Lpq:}G\u001aJpb4gI\u0011zE\u0016Lpb9fF\u001aC-<%rU\u001b"
    length = encoded.length
    chunkLength = 16
    position = -1
    key = 77
    lastSegment = true
  }
  @Suppress("UNREACHABLE_CODE")
  strings
})

@JvmField
public val idea_config_path_property: String = stringTable[2]

@JvmField
public val idea_system_path_property: String = stringTable[0]

@JvmField
public val idea_plugins_path_property: String = stringTable[3]

@JvmField
public val idea_log_path_property: String = stringTable[1]

/**
 * Returns the chars unchanged unless the chunk is one char long, in which case that char is also
 * XORed with 0x18.
 */
private fun xorChars(s: String): CharArray {
  val chars = s.toCharArray()
  if (chars.size < 2) {
    chars[0] = (chars[0].code xor 0x18).toChar()
  }
  return chars
}

private fun decodeString(key: Int, chars: CharArray): String {
  for (index in chars.indices) {
    val c = chars[index]
    // The mask cycles with the index: index 9 gives 9 % 7 = 2, so mask 0x3E, and the key is XORed
    // in too.
    val mask = when (index % 7) {
      0 -> 0x5E
      1 -> 0x6C
      2 -> 0x3E
      3 -> 0x60
      4 -> 0x13
      5 -> 0x5F
      else -> 0x18
    }
    chars[index] = (c.code xor mask xor key).toChar()
  }
  return String(chars).intern()
}

/** A feed item's data for tools built on the shared IDE platform. */
@kotlinx.serialization.Serializable
data object IntelliJPlatformData
