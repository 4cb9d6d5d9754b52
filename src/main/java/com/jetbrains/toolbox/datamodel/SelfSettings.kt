package com.jetbrains.toolbox.datamodel

import java.time.ZoneId
import java.time.format.DateTimeFormatter

// Single-character chunks get an extra XOR before the positional decoding.
private fun toChars(str: String): CharArray {
	val chars = str.toCharArray()
	if (chars.size < 2) {
		chars[0] = (chars[0].code xor 0x2c).toChar()
	}
	return chars
}

// XORs every char with the key and a mask that repeats every 7 positions.
private fun decode(key: Int, chars: CharArray): String {
	for (index in chars.indices) {
		val mask = when (index % 7) {
			0 -> 48
			1 -> 12
			2 -> 28
			3 -> 62
			4 -> 69
			5 -> 83
			else -> 44
		}
		chars[index] = (chars[index].code xor (key xor mask)).toChar()
	}
	return String(chars).intern()
}

// The packed string holds length-prefixed encoded chunks; the first chunk length is fixed.
private val settingsStrings: Array<String> = run {
	val strings = Array(3) { "" }
	var count = 0
	val packed = "\u001c\u0022)\u0014xl\u0009<?,\u000bzv&\u0009\u00223\u000bva\u0013\u0015)9\u001b4B=A4\u0024BQGJ\u0001=z\u0011j\u0005\u000a9,\u000e+"
	val length = packed.length
	var chunkLength = 20
	var index = -1
	while (true) {
		index++
		strings[count++] = decode(92, toChars(packed.substring(index, index + chunkLength)))
		index += chunkLength
		if (index >= length) {
			break
		}
		chunkLength = packed[index].code
	}
	strings
}

@JvmField
val PRIVACY_POLICY_SETTINGS_VERSION_KEY: String =
    settingsStrings[0]

val TOOLBOX_FORMATTER: DateTimeFormatter =
    DateTimeFormatter.ofPattern(settingsStrings[1]).withZone(ZoneId.systemDefault())

object SelfSettings {
    /** Reads and writes the settings classes. */
    val parser: kotlinx.serialization.json.Json = JsonxPrettyPrinted
}
