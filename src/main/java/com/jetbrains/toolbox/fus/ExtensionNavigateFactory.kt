/*
 * Defines a zero-argument function reference whose call creates a new
 * FusFieldDescriptions.Extension. Its name and signature come from names, which splits one packed
 * string into two chunks and runs each through prepare and then decode. It can be passed wherever
 * a () -> Any? factory is taken, such as EventLogGroup.registerEvent.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.internal.FunctionReferenceImpl

// Reference name and signature, unpacked from length-prefixed chunks.
private val names: Array<String> = run {
  val result = arrayOfNulls<String>(2)
  var count = 0
  val packed = "\u0004\u001b;*H:\u0009\u0004\u001b;*H:3\u0011\u0024"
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
    // The char after a chunk holds the next chunk's length and start++ skips it, so with lengths n
    // and m the text must be exactly n + m + 1 chars.
    chunkLength = packed[start].code
  }
  @Suppress("UNCHECKED_CAST")
  result as Array<String>
}

private fun prepare(chunk: String): CharArray {
  val chars = chunk.toCharArray()
  if (chars.size < 2) {
    chars[0] = (chars[0].code xor 0x3a).toChar()
  }
  return chars
}

private fun decode(seed: Int, chars: CharArray): String {
  for (index in chars.indices) {
    val mask = when (index % 7) {
      0 -> 25
      1 -> 83
      2 -> 116
      3 -> 98
      4 -> 29
      5 -> 37
      else -> 58
    }
    // The key is seed xor the mask for the index mod 7; at index 1 it is 33 xor 83 = 114.
    chars[index] = (chars[index].code xor (seed xor mask)).toChar()
  }
  return String(chars).intern()
}

/**
 * names[0] is passed as the name and names[1] as the signature.
 */
internal object ExtensionNavigateFactory : FunctionReferenceImpl(
  0,
  FusFieldDescriptions.Extension::class.java,
  names[0],
  names[1],
  0
), Function0<Any?> {
  override fun invoke(): FusFieldDescriptions.Extension {
    return FusFieldDescriptions.Extension()
  }
}
