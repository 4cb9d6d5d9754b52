/*
 * Builds six query parameter names from two packed strings at file load, then appends four request
 * fields to an HttpUrl builder under four of those names.
 */
@file:JvmName("EnterpriseSettingsRequestKt")

package com.jetbrains.toolbox.enterprise

import okhttp3.HttpUrl

// Query parameter names, kept encoded and decoded once on first use of this file
private val queryKeys: Array<String> = decodeQueryKeys()

/**
 * Each string holds segments: size chars are decoded, then the next char gives the following
 * segment's length; after the first string ends, the second is read with seed 94.
 */
private fun decodeQueryKeys(): Array<String> {
  val keys = Array(6) { "" }
  var count = 0
  var data = "|qAjWX\u000eGbWsP^\u0011v\u0005~}^m\u0012\u0004yfQi\u0005~}^m\u0010"
  var length = "|qAjWX\u000eGbWsP^\u0011v\u0005~}^m\u0012\u0004yfQi\u0005~}^m\u0010".length
  var size = 15
  var pos = -1
  var seed = 59
  var lastSegment = false
  while (true) {
    pos++
    keys[count++] = decodeQueryKey(seed, unmaskQueryKey(data.substring(pos, pos + size)))
    pos += size
    if (pos < length) {
      size = data[pos].code
      continue
    }
    if (lastSegment) break
    data = "\u0012\u0002\u0008\u0012# h\u0014\u001e9\u0002\u0012\u0002"
    length = "\u0012\u0002\u0008\u0012# h\u0014\u001e9\u0002\u0012\u0002".length
    size = 10
    pos = -1
    seed = 94
    lastSegment = true
  }
  return keys
}

private fun unmaskQueryKey(text: String): CharArray {
  val chars = text.toCharArray()
  if (chars.size < 2) {
    chars[0] = (chars[0].code xor 0x45).toChar()
  }
  return chars
}

private fun decodeQueryKey(seed: Int, chars: CharArray): String {
  for (index in chars.indices) {
    // Period-seven key mixed with the seed: index 8 under seed 59 uses 59 xor 47 = 20.
    val mix = when (index % 7) {
      0 -> 35
      1 -> 47
      2 -> 9
      3 -> 58
      4 -> 24
      5 -> 12
      else -> 69
    }
    chars[index] = (chars[index].code xor (seed xor mix)).toChar()
  }
  return String(chars).intern()
}

/**
 * Uses names 0, 5, 4 and 2; the default request takes its values from OS and Build.
 */
fun HttpUrl.Builder.addEnterpriseSettingsRequest(
    req: EnterpriseSettingsRequest = EnterpriseSettingsRequest(tools = emptyList())
): HttpUrl.Builder = addQueryParameter(queryKeys[0], req.toolboxVersion)
  .addQueryParameter(queryKeys[5], req.os)
  .addQueryParameter(queryKeys[4], req.osVersion)
  .addQueryParameter(queryKeys[2], req.arch)
