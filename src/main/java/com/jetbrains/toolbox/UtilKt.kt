/*
 * Provides small helpers for hex encoding, byte-count formatting, case-insensitive filtering and a
 * delayed process exit. Their literal pieces come from two string arrays built once at load time
 * by xor-decoding packed data. Each helper indexes into strings or exitStrings, so it depends on
 * those array positions staying fixed.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.manager.StatisticsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.tinylog.kotlin.Logger
import kotlin.system.exitProcess

/**
 * Each byte is masked with 0xff so that negative bytes also give at most two hex digits. A
 * one-digit result gets strings[3] prepended, and a null array yields an empty string.
 */
fun ByteArray?.toHex(): String {
  return this?.joinToString("") {
    val hex = Integer.toHexString(it.toInt() and 0xff)
    if (hex.length == 2) hex else strings[3] + hex
  } ?: ""
}

// Single-character strings get an extra xor with the mask before decoding.
private fun decodeChars(str: String, mask: Int): CharArray {
  val chars = str.toCharArray()
  if (chars.size < 2) {
    chars[0] = (chars[0].code xor mask).toChar()
  }
  return chars
}

private fun decodeString(key: Int, chars: CharArray, table: IntArray): String {
  for (idx in chars.indices) {
    // Each char is xored with key xor table[idx % 7], so the seven-entry table repeats every seven
    // characters. intern() makes equal decoded strings share one instance.
    chars[idx] = (chars[idx].code xor (key xor table[idx % 7])).toChar()
  }
  return String(chars).intern()
}

// The data holds encoded strings, each one preceded by its length (the first length is passed in).
private fun decodeStrings(data: String, firstLength: Int, key: Int, table: IntArray, mask: Int): List<String> {
  val result = ArrayList<String>()
  var length = firstLength
  // pos starts at -1 so the first increment lands on 0, and each later increment skips the length
  // char. With firstLength 11, the first string spans 0..10, the char at 11 gives the next length,
  // and that string starts at 12.
  var pos = -1
  while (true) {
    pos++
    result += decodeString(key, decodeChars(data.substring(pos, pos + length), mask), table)
    pos += length
    if (pos >= data.length) break
    length = data[pos].code
  }
  return result
}

/**
 * The two decoded lists are concatenated, so the second list's items take the indices after the
 * first list's.
 */
private val strings: Array<String> = (
  decodeStrings("\u001f\u0018\u000fL\u001cp+(<\u0009h\u0002~S\u0001|\u0001*\u0003{:;\u0005=\u0014\u0015tF\u0003{0;\u0002{?\u0005=\u0014\u0015tK\u0002~S\u0003{);", 11, 6, intArrayOf(93, 123, 127, 30, 117, 25, 65), 0x41) +
    decodeStrings("\u0019<)['\u0003J\u0007\u000a\u0001i\u0002!\u000e\u0002'\u000e\u0002-\u000e\u0002>\u000e", 5, 55, intArrayOf(93, 123, 127, 30, 117, 25, 65), 0x41)
  ).toTypedArray()

private val exitStrings: Array<String> =
  decodeStrings("N\u001f_S\u000b}_N\u001f_S\u000b}_N\u001f_S\u000b}_N\u001f_S\u000b}_N\u001f_S\u000b}_N\u001f_S\u000b}_N\u001f_S\u000b\u0005M\u0013VZ_\u0019n\u0002SB\u0007v]\u000b\u000eRSNyJ[\u0016SU\u000flSD\u0014\u0000\u0016", 47, 71, intArrayOf(108, 61, 125, 113, 41, 95, 125), 0x7d).toTypedArray()

val APP_NAME = strings[0]

fun humanFileSize(bytes: Long, precision: Int = 0): String = humanMemorySize(bytes.toDouble(), precision)

fun humanMemorySize(volume: Double, precision: Int = 0, withSpace: Boolean = true): String {
  var volume = volume
  val units = if (withSpace) listOf(
    strings[7], strings[12], strings[6], strings[4]
  ) else listOf(strings[13], strings[14], strings[15], strings[16])
  for (unit in units) {
    // The value is divided by 1024 until it drops below that, and the unit at that step is chosen.
    // For example, 1536.0 is not below 1024, becomes 1.5, and takes the second unit.
    if (volume < UNIT_BASE) {
      return (strings[1] + precision + strings[2]).format(volume) + unit
    }
    volume /= UNIT_BASE.toDouble()
  }
  // This is reached only when the value is still at least 1024 after all four divisions.
  return (strings[9] + precision + strings[2]).format(volume) + if (withSpace) strings[10] else strings[17]
}

const val UNIT_BASE = 1024

fun valueMatches(value: String, filter: String): Boolean {
  // An empty filter matches every value.
  return filter.isEmpty() || value.contains(filter, true)
}

suspend fun exitGracefully(statisticsManager: StatisticsManager, reason: String): Nothing =
  withContext(SupervisorJob() + Dispatchers.IO) {
    Logger.info(exitStrings[2] + reason)
    launch {
      try {
        statisticsManager.forcedDumpJBAnalytics()
      } catch (ignore: Throwable) {
      }
    }
    delay(1_000)
    exitProcess(0)
  }
