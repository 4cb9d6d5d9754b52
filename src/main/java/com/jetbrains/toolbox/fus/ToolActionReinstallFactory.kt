/*
 * Provides a zero-argument function reference whose invoke builds a new
 * FusFieldDescriptions.ToolActionReinstall. The reference's name and signature come from names,
 * which cuts a 6-char chunk and then a length-prefixed chunk from one packed string. Each chunk is
 * run through prepare and then decode, which xors every char with a position-dependent key.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.internal.FunctionReferenceImpl

// Reference name and signature, unpacked from length-prefixed chunks.
private val names: Array<String> = run {
  val result = arrayOfNulls<String>(2)
  var count = 0
  val packed = "HVE#|/\u0009HVE#|/\u0010]i"
  val length = packed.length
  var chunkLength = 6
  var start = -1
  while (true) {
    start++
    result[count++] = decode(28, prepare(packed.substring(start, start + chunkLength)))
    start += chunkLength
    if (start >= length) {
      break
    }
    // The char after a chunk is the next chunk's length, skipped by start++; the text must end
    // exactly after the second chunk.
    chunkLength = packed[start].code
  }
  @Suppress("UNCHECKED_CAST")
  result as Array<String>
}

private fun prepare(chunk: String): CharArray {
  val chars = chunk.toCharArray()
  if (chars.size < 2) {
    chars[0] = (chars[0].code xor 0x24).toChar()
  }
  return chars
}

private fun decode(seed: Int, chars: CharArray): String {
  for (index in chars.indices) {
    // With seed 28 the key at index 1 is 28 xor 35 = 63, and the keys repeat every 7 chars.
    val mask = when (index % 7) {
      0 -> 104
      1 -> 35
      2 -> 55
      3 -> 86
      4 -> 20
      5 -> 13
      else -> 36
    }
    chars[index] = (chars[index].code xor (seed xor mask)).toChar()
  }
  return String(chars).intern()
}

/**
 * The name is names[0] and the signature is names[1].
 */
internal object ToolActionReinstallFactory : FunctionReferenceImpl(
  0,
  FusFieldDescriptions.ToolActionReinstall::class.java,
  names[0],
  names[1],
  0
), Function0<Any?> {
  override fun invoke(): FusFieldDescriptions.ToolActionReinstall {
    return FusFieldDescriptions.ToolActionReinstall()
  }
}
