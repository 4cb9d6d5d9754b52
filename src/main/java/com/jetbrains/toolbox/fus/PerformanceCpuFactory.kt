/*
 * Provides a zero-argument function reference that creates FusFieldDescriptions.CpuPerformance, so
 * it can stand as a () -> Any? factory such as EventLogGroup.registerEvent takes. The reference's
 * signature and name are unpacked once into names: the packed string holds two chunks, and prepare
 * and decode turn each chunk into a string.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.internal.FunctionReferenceImpl

// Reference signature and name, unpacked from length-prefixed chunks.
private val names: Array<String> = run {
  val result = arrayOfNulls<String>(2)
  var count = 0
  val packed = "!\u005c\u0005^\u001a.h4c\u0006!\u005c\u0005^\u001a."
  val length = packed.length
  var chunkLength = 9
  var start = -1
  while (true) {
    start++
    result[count++] = decode(102, prepare(packed.substring(start, start + chunkLength)))
    start += chunkLength
    if (start >= length) {
      break
    }
    // This is the length prefix of the next chunk, skipped by start++; the chunks must end exactly
    // at the string's end for the loop to stop.
    chunkLength = packed[start].code
  }
  @Suppress("UNCHECKED_CAST")
  result as Array<String>
}

private fun prepare(chunk: String): CharArray {
  val chars = chunk.toCharArray()
  if (chars.size < 2) {
    chars[0] = (chars[0].code xor 0x26).toChar()
  }
  return chars
}

private fun decode(seed: Int, chars: CharArray): String {
  for (index in chars.indices) {
    // The mask cycles over 7 positions and is xored with seed 102; at index 1 the key is 102 xor
    // 83 = 53.
    val mask = when (index % 7) {
      0 -> 123
      1 -> 83
      2 -> 13
      3 -> 81
      4 -> 8
      5 -> 118
      else -> 38
    }
    chars[index] = (chars[index].code xor (seed xor mask)).toChar()
  }
  // intern returns the pooled instance, so equal strings share one object.
  return String(chars).intern()
}

/**
 * The name is names[1] and the signature is names[0].
 */
internal object PerformanceCpuFactory : FunctionReferenceImpl(
  0,
  FusFieldDescriptions.CpuPerformance::class.java,
  names[1],
  names[0],
  0
), Function0<Any?> {
  override fun invoke(): FusFieldDescriptions.CpuPerformance {
    return FusFieldDescriptions.CpuPerformance()
  }
}
