/*
 * Models a build number as a list of non-negative integers, either parsed from text or built from
 * ints. Text must fully match PATTERN and is then split on a separator and converted with toInt.
 * The init block runs after every constructor, so each path raises FusReportingValidationException
 * on bad input. Ordering compares parts one by one, then by count. The regex, separator and error
 * text come from companion constants that are decoded when the class initializes.
 */
package com.jetbrains.fus.reporting.model.lion3

import com.jetbrains.fus.reporting.model.exceptions.FusReportingValidationException
import java.util.regex.Pattern

/**
 * Class for tracking the product build number.
 *
 * Build number is a series of non-negative integer values.
 *
 * Empty build number is also allowed.
 */
data class BuildNumber(val parts: List<Int>) : Comparable<BuildNumber> {

    /**
     * Constructs build number by parsing [value] string.
     *
     * @throws [FusReportingValidationException] if build number is invalid
     * @see PATTERN
     */
    constructor(value: String) : this(parseParts(value))

    constructor(vararg parts: Int) : this(parts.toList())

    init {
        // The vararg and list constructors skip PATTERN, so this check is what rejects negative
        // parts there; the error message embeds toString() of the whole list.
        val invalidPartIndex = parts.indexOfFirst { it < 0 }
        if (invalidPartIndex != -1) throwValidationError(toString())
    }

    override fun toString(): String {
        return parts.joinToString(strings[2])
    }

    override fun compareTo(other: BuildNumber): Int {
        // Only the shared prefix is compared: for [1,2,3] against [1,3], zip gives (1,1) and
        // (2,3), and the first non-zero result is -1. If the prefix is equal, the longer list is
        // greater, so [1,2] sorts before [1,2,0].
        val partsResult = this.parts.zip(other.parts)
            .map { (i, j) -> i.compareTo(j) }
            .firstOrNull { it != 0 } ?: 0
        return if (partsResult != 0) partsResult else parts.size.compareTo(other.parts.size)
    }

    companion object {
        /**
         * Initializers run in declaration order, so strings must stay above PATTERN, which reads
         * strings[1] when it is built.
         */
        private val strings: List<String> =
            unpackStrings("^Lt\u0005\u001a\u000bdA3Av*N\u005c\u000e1C\u0001o", 5, 107, 0x79, intArrayOf(83, 78, 115, 2, 65, 111, 121)) +
                unpackStrings(")4\u0009x;\u0015\u0003)4\u0009x;\u0015\u0003)4\u0009x;\u0015\u0003)4\u0009x;\u0015\u0003)4\u0009x;\u0015\u0003)4\u0009x;\u0015\u0003)4\u0009x;\u0015\u0003)", 50, 24, 0x79, intArrayOf(83, 78, 115, 2, 65, 111, 121))

        private val messageParts: List<String> =
            unpackStrings("\u0024*\u0013+\u0000j\u0013\u00132\u0018\u0022\u0016j\u000dF6\u0009g\u000a%\u0009F)\u001b+\u000d.", 13, 22, 0x6b, intArrayOf(112, 73, 108, 81, 114, 92, 107))

        @JvmField
        val PATTERN: Pattern = Pattern.compile(strings[1])

        private fun parseParts(value: String): List<Int> {
            if (!PATTERN.matcher(value).matches()) {
                throwValidationError(value)
            }

            return value.split(strings[2]).map { it.toInt() }
        }

        private fun throwValidationError(buildNumber: String): Nothing {
            val message = messageParts[0] + buildNumber + messageParts[1]
            throw FusReportingValidationException(message)
        }

        /** Splits a packed constant into length-prefixed pieces and decodes each of them. */
        private fun unpackStrings(packed: String, firstLength: Int, key: Int, firstMask: Int, masks: IntArray): List<String> {
            val result = ArrayList<String>()
            // Starting at -1 lets the first increment land on index 0, since the first piece has
            // no length prefix. With firstLength 5, that piece covers indices 0 to 4, the
            // character at index 5 holds the next length, and the next piece starts at index 6.
            var position = -1
            var length = firstLength
            while (true) {
                position++
                val chars = packed.substring(position, position + length).toCharArray()
                if (chars.size < 2) {
                    chars[0] = (chars[0].code xor firstMask).toChar()
                }
                for (index in chars.indices) {
                    chars[index] = (chars[index].code xor (key xor masks[index % 7])).toChar()
                }
                result.add(String(chars).intern())
                position += length
                if (position >= packed.length) return result
                length = packed[position].code
            }
        }
    }
}
