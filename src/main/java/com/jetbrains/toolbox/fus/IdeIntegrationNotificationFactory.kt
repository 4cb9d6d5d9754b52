/*
 * Builds FusFieldDescriptions.Notification objects through a zero-argument function reference
 * whose signature and name are unpacked into names. One packed string holds two length-prefixed
 * chunks, and each chunk passes through prepare and then decode. Since invoke returns a fresh
 * instance, callers that invoke it repeatedly get separate descriptions.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.internal.FunctionReferenceImpl

// Reference signature and name, unpacked from length-prefixed chunks.
private val names: Array<String> = run {
  val result = arrayOfNulls<String>(2)
  var count = 0
  val packed = "\u000b\u000e9p|\u001dX\u001e1\u0006\u000b\u000e9p|\u001d"
  val length = packed.length
  var chunkLength = 9
  var start = -1
  while (true) {
    start++
    result[count++] = decode(47, prepare(packed.substring(start, start + chunkLength)))
    start += chunkLength
    if (start >= length) {
      break
    }
    // The length of each chunk after the first comes from the char right after the previous chunk,
    // and start++ skips that char; a third chunk would overflow the two-slot result.
    chunkLength = packed[start].code
  }
  @Suppress("UNCHECKED_CAST")
  result as Array<String>
}

private fun prepare(chunk: String): CharArray {
  val chars = chunk.toCharArray()
  // Only a one-char chunk gets this extra xor before decode; longer chunks are passed through
  // unchanged.
  if (chars.size < 2) {
    chars[0] = (chars[0].code xor 0x5f).toChar()
  }
  return chars
}

private fun decode(seed: Int, chars: CharArray): String {
  for (index in chars.indices) {
    // With seed 47 the key at index 1 is 47 xor 72 = 103, and the key pattern repeats every 7
    // chars.
    val mask = when (index % 7) {
      0 -> 24
      1 -> 72
      2 -> 120
      3 -> 54
      4 -> 39
      5 -> 12
      else -> 95
    }
    chars[index] = (chars[index].code xor (seed xor mask)).toChar()
  }
  return String(chars).intern()
}

/**
 * The name is names[1] and the signature is names[0].
 */
internal object IdeIntegrationNotificationFactory : FunctionReferenceImpl(
  0,
  FusFieldDescriptions.Notification::class.java,
  names[1],
  names[0],
  0
), Function0<Any?> {
  override fun invoke(): FusFieldDescriptions.Notification {
    return FusFieldDescriptions.Notification()
  }
}
