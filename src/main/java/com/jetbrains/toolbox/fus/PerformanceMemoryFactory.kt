/*
 * Makes a zero-argument function reference whose invoke returns a new
 * FusFieldDescriptions.MemoryPerformance each time. The reference's signature and name are split
 * out of one packed string into names. Each of its two chunks is first adjusted by prepare and
 * then decoded by xoring every char with a key that depends on its position.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.internal.FunctionReferenceImpl

// Reference signature and name, unpacked from length-prefixed chunks.
private val names: Array<String> = run {
  val result = arrayOfNulls<String>(2)
  var count = 0
  val packed = "\u0011d'|F(P\u0004[\u0006\u0011d'|F("
  val length = packed.length
  var chunkLength = 9
  var start = -1
  while (true) {
    start++
    result[count++] = decode(117, prepare(packed.substring(start, start + chunkLength)))
    start += chunkLength
    if (start >= length) {
      break
    }
    // After a chunk, this char gives the next chunk's length, and start++ steps past it; result
    // has room for only two chunks.
    chunkLength = packed[start].code
  }
  @Suppress("UNCHECKED_CAST")
  result as Array<String>
}

private fun prepare(chunk: String): CharArray {
  val chars = chunk.toCharArray()
  if (chars.size < 2) {
    chars[0] = (chars[0].code xor 0xd).toChar()
  }
  return chars
}

private fun decode(seed: Int, chars: CharArray): String {
  for (index in chars.indices) {
    // The key is seed 117 xor this mask; at index 1 that is 117 xor 120 = 13.
    val mask = when (index % 7) {
      0 -> 88
      1 -> 120
      2 -> 60
      3 -> 96
      4 -> 71
      5 -> 99
      else -> 13
    }
    chars[index] = (chars[index].code xor (seed xor mask)).toChar()
  }
  return String(chars).intern()
}

/**
 * Here names[1] is the name and names[0] is the signature.
 */
internal object PerformanceMemoryFactory : FunctionReferenceImpl(
  0,
  FusFieldDescriptions.MemoryPerformance::class.java,
  names[1],
  names[0],
  0
), Function0<Any?> {
  override fun invoke(): FusFieldDescriptions.MemoryPerformance {
    return FusFieldDescriptions.MemoryPerformance()
  }
}
