/*
 * Holds a serializable profile name that compares and hashes by its two fields. It renders itself
 * by placing entries 7 and 4 of a string table around the names. initializeStrings decodes that
 * table once, when the companion is initialized, by slicing length-prefixed runs from two packed
 * strings and unmasking each run with toXorCharArray and xorDecodeString.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class ProfileName(val firstName: String, val lastName: String) {
    /**
     * Output is entry 7, firstName, entry 4, then lastName, with nothing else added.
     */
    override fun toString(): String {
        return decodedStrings[7] + firstName + decodedStrings[4] + lastName
    }

    override fun hashCode(): Int {
        // Objects that are equal under equals always hash alike, because both methods use exactly
        // these two fields. The factor 31 makes field order matter.
        var result = firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileName) return false

        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false

        return true
    }
    companion object {
        /**
         * The nine slots are filled in table order. Runs from the first string use key 107, and
         * runs from the second string use key 9.
         */
        private val decodedStrings: Array<String?> = ProfileName.initializeStrings()

        // Decodes the packed, XOR-encoded string table; each entry is prefixed by its length.
        private fun initializeStrings(): Array<String?> {
            val output = arrayOfNulls<String>(9)
            var index = 0
            var bigString = "\u001c\u0009\u005cIB\u0024P\u0008\u000f\u0005\u001c\u0009\u005cI^\u0005\u001c\u0009\u005cI]\u0005\u001c\u0009\u005cI\u005c\u000bV@\u005cD\u001c*{\u001b\u000dU\u0018\u0005\u001c\u0009\u005cIZ\u0005\u001c\u0009\u005cIY"
            var bigStringLen = bigString.length
            var i = -1
            // Only the first run of each string takes its length from stringLen (9 here, then 22).
            // Every other run's length is the code of the char just before it.
            var stringLen = 9
            outer@ while (true) {
                var keyIndex = 107
                i++
                var encodedString = bigString.substring(i, i + stringLen)
                var stage = -1
                while (true) {
                    val xoredStr = xorDecodeString(keyIndex, toXorCharArray(encodedString))
                    if (stage == 0) {
                        output[index] = xoredStr
                        index += 1
                        i += stringLen
                        if (i >= bigStringLen) {
                            // Returns once the second string is used up, so every run of both
                            // strings has been decoded by this point.
                            return output
                        } else {
                            stringLen = bigString[i].code
                        }
                    } else {
                        output[index] = xoredStr
                        index += 1
                        i += stringLen
                        if (i < bigStringLen) {
                            stringLen = bigString[i].code
                            continue@outer
                        }
                        bigString = "Hp=!dP2Vc?\u0022%Z>jq&\u0009lQ2%\u0005~k>+5"
                        bigStringLen = bigString.length
                        stringLen = 22
                        i = -1
                    }
                    keyIndex = 9
                    i++
                    encodedString = bigString.substring(i, i + stringLen)
                    stage = 0
                }
            }
        }
        private fun toXorCharArray(s: String): CharArray {
            val chars = s.toCharArray()
            // Only a one-character input gets this extra XOR with 0x5e before the positional mask.
            if (chars.size < 2) chars[0] = (chars[0].code xor 0x5e).toChar()
            return chars
        }
        /**
         * Applies the same per-index scheme with its own mask values. For example, with key 107
         * the char at index 0 is XORed with 107 xor 17 = 122.
         */
        private fun xorDecodeString(key: Int, chars: CharArray): String {
            val len = chars.size
            var i = 0
            while (len > i) {
                val char = chars[i]
                val c = (char.code xor (key xor when(i % 7) {
                    0 -> 17
                    1 -> 11
                    2 -> 91
                    3 -> 78
                    4 -> 4
                    5 -> 53
                    else -> 94
                }))
                chars[i] = c.toChar()
                i += 1
            }
            return java.lang.String(chars).intern()
        }
    }
}
