/*
 * Provides a zero-argument function reference whose invoke builds a new
 * FusFieldDescriptions.ToolActionFromTo. Its reference name and signature come from one packed
 * constant, which is split into chunks at load time and XOR-masked character by character.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.internal.FunctionReferenceImpl

// Reference name and signature, unpacked from length-prefixed chunks.
private val names: Array<String> = run {
  val result = arrayOfNulls<String>(2)
  var count = 0
  val packed = "G,KVkT\u0009G,KVkTDR\u0013"
  val length = packed.length
  var chunkLength = 6
  var start = -1
  while (true) {
    start++
    result[count++] = decode(117, prepare(packed.substring(start, start + chunkLength)))
    start += chunkLength
    if (start >= length) {
      break
    }
    // After the first six-character chunk, each chunk's length is the char code just before it,
    // and the start++ at the loop's top skips that length character.
    chunkLength = packed[start].code
  }
  @Suppress("UNCHECKED_CAST")
  result as Array<String>
}

private fun prepare(chunk: String): CharArray {
  val chars = chunk.toCharArray()
  if (chars.size < 2) {
    chars[0] = (chars[0].code xor 0x19).toChar()
  }
  return chars
}

private fun decode(seed: Int, chars: CharArray): String {
  for (index in chars.indices) {
    val mask = when (index % 7) {
      0 -> 14
      1 -> 48
      2 -> 80
      3 -> 74
      4 -> 106
      5 -> 31
      else -> 25
    }
    // Each character is XORed with the seed combined with a mask that repeats every seven
    // characters.
    chars[index] = (chars[index].code xor (seed xor mask)).toChar()
  }
  return String(chars).intern()
}

internal object ToolActionRollbackFactory : FunctionReferenceImpl(
  0,
  FusFieldDescriptions.ToolActionFromTo::class.java,
  names[0],
  names[1],
  0
), Function0<Any?> {
  override fun invoke(): FusFieldDescriptions.ToolActionFromTo {
    return FusFieldDescriptions.ToolActionFromTo()
  }
}
