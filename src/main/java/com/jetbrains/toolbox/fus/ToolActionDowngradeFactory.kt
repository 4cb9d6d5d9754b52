/*
 * Defines a zero-argument function reference whose call builds a new
 * FusFieldDescriptions.ToolActionWithProgressFromTo. The reference's name and signature come from
 * names, which reads two chunks from one packed string: the first is 6 chars long, and the
 * second's length comes from a prefix char. Each chunk is run through prepare and then decode.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.internal.FunctionReferenceImpl

// Reference name and signature, unpacked from length-prefixed chunks.
private val names: Array<String> = run {
  val result = arrayOfNulls<String>(2)
  var count = 0
  val packed = "^\u001a\u0011\u001c5/\u0009^\u001a\u0011\u001c5/9K%"
  val length = packed.length
  var chunkLength = 6
  var start = -1
  while (true) {
    start++
    result[count++] = decode(33, prepare(packed.substring(start, start + chunkLength)))
    start += chunkLength
    if (start >= length) {
      break
    }
    // This prefix sets the next chunk's length, and the start++ at the top of the loop skips it;
    // exactly two chunks must fill the text.
    chunkLength = packed[start].code
  }
  @Suppress("UNCHECKED_CAST")
  result as Array<String>
}

private fun prepare(chunk: String): CharArray {
  val chars = chunk.toCharArray()
  if (chars.size < 2) {
    chars[0] = (chars[0].code xor 0x30).toChar()
  }
  return chars
}

private fun decode(seed: Int, chars: CharArray): String {
  for (index in chars.indices) {
    // Positions 5 and 6 mod 7 share the mask 48, so both get the key 33 xor 48 = 17.
    val mask = when (index % 7) {
      0 -> 67
      1 -> 82
      2 -> 94
      3 -> 84
      4 -> 96
      5 -> 48
      else -> 48
    }
    chars[index] = (chars[index].code xor (seed xor mask)).toChar()
  }
  return String(chars).intern()
}

/**
 * names[0] is the name and names[1] is the signature.
 */
internal object ToolActionDowngradeFactory : FunctionReferenceImpl(
  0,
  FusFieldDescriptions.ToolActionWithProgressFromTo::class.java,
  names[0],
  names[1],
  0
), Function0<Any?> {
  override fun invoke(): FusFieldDescriptions.ToolActionWithProgressFromTo {
    return FusFieldDescriptions.ToolActionWithProgressFromTo()
  }
}
