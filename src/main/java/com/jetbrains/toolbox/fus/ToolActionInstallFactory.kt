/*
 * Defines a zero-argument function reference that returns a new
 * FusFieldDescriptions.ToolActionInstall on each call. Its name and signature are two strings
 * unpacked from one packed literal: a first chunk of 6 chars, then a length-prefixed second chunk.
 * Each chunk passes through prepare and decode. The object is a Function0<Any?>, which fits
 * EventLogGroup.registerEvent's factory parameter.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.internal.FunctionReferenceImpl

// Reference name and signature, unpacked from length-prefixed chunks.
private val names: Array<String> = run {
  val result = arrayOfNulls<String>(2)
  var count = 0
  val packed = "\u001a\u007f\u007f%y*\u0009\u001a\u007f\u007f%y*\u0009\u000f@"
  val length = packed.length
  var chunkLength = 6
  var start = -1
  while (true) {
    start++
    result[count++] = decode(51, prepare(packed.substring(start, start + chunkLength)))
    start += chunkLength
    if (start >= length) {
      break
    }
    // The char after the first chunk gives the second chunk's length and is skipped by start++; a
    // third chunk would overflow result.
    chunkLength = packed[start].code
  }
  @Suppress("UNCHECKED_CAST")
  result as Array<String>
}

private fun prepare(chunk: String): CharArray {
  val chars = chunk.toCharArray()
  if (chars.size < 2) {
    chars[0] = (chars[0].code xor 0x12).toChar()
  }
  return chars
}

private fun decode(seed: Int, chars: CharArray): String {
  for (index in chars.indices) {
    // Each key is seed 51 xor the mask for the index mod 7; at index 1 that is 51 xor 37 = 22.
    val mask = when (index % 7) {
      0 -> 21
      1 -> 37
      2 -> 34
      3 -> 127
      4 -> 62
      5 -> 39
      else -> 18
    }
    chars[index] = (chars[index].code xor (seed xor mask)).toChar()
  }
  return String(chars).intern()
}

/**
 * The name is names[0] and the signature is names[1].
 */
internal object ToolActionInstallFactory : FunctionReferenceImpl(
  0,
  FusFieldDescriptions.ToolActionInstall::class.java,
  names[0],
  names[1],
  0
), Function0<Any?> {
  override fun invoke(): FusFieldDescriptions.ToolActionInstall {
    return FusFieldDescriptions.ToolActionInstall()
  }
}
