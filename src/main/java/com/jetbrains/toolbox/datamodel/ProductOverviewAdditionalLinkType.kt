/*
 * Decodes a set of link-kind string constants once, when the companion object is initialized, and
 * exposes them as static fields. The init block slices length-prefixed runs out of two packed
 * tables, unmasks each run with toXorCharArray and then xorDecodeString, and stores the results in
 * a ten-slot array in table order.
 */
package com.jetbrains.toolbox.datamodel

class ProductOverviewAdditionalLinkType {
    companion object {
        /**
         * Copies the input into a mutable array. Only a one-character input gets an extra XOR with
         * 0x2e before the positional mask, and the input must have at least one character because
         * index 0 is read.
         */
        private fun toXorCharArray(s: String): CharArray {
            val chars = s.toCharArray()
            if (chars.size < 2) chars[0] = (chars[0].code xor 0x2e).toChar()
            return chars
        }
        
        /**
         * Rewrites chars in place, XORing each one with key xor a value picked by index % 7, so
         * the mask repeats every seven chars. For example, with key 94 the char at index 8 (8 % 7
         * = 1) is XORed with 94 xor 104 = 54. Interning makes equal results share one instance.
         */
        private fun xorDecodeString(key: Int, chars: CharArray): String {
            val len = chars.size
            var i = 0
            while (len > i) {
                val char = chars[i]
                val c = (char.code xor (key xor when(i % 7) {
                    0 -> 80
                    1 -> 104
                    2 -> 80
                    3 -> 53
                    4 -> 118
                    5 -> 106
                    else -> 46
                }))
                chars[i] = c.toChar()
                i += 1
            }
            return java.lang.String(chars).intern()
        }
        
        @JvmField
        val HOMEPAGE: String
        
        @JvmField
        val DOCUMENTATION: String
        
        @JvmField
        val SLACK: String
        
        @JvmField
        val TWITTER: String
        
        @JvmField
        val WHATS_NEW: String
        
        @JvmField
        val YOUTUBE: String
        
        @JvmField
        val BLOG: String
        
        @JvmField
        val ISSUE_TRACKER: String
        
        @JvmField
        val FEEDBACK: String
        
        @JvmField
        val OTHER: String
        
        init {
            // Decodes the packed, XOR-encoded constant table; each entry is prefixed by its length.
            val output = arrayOfNulls<String>(10)
            var index = 0
            var bigString = "aBf\u000eZ\u0008hSk\u000fJU\u0013e\u0005}Zo\u0008C\u0004lZa\u000c\u0007wY{\u001f]V\u0015\u0008fYc\u000eXU\u0017k\u0008y^o\u001f[Z\u0015y\u0007zAg\u001f\u005cQ\u0002"
            var bigStringLen = bigString.length
            // Every run begins with i++, which steps over its length char. Starting at -1 puts the
            // first run at offset 0, and its length comes from stringLen rather than from a
            // prefix.
            var i = -1
            var stringLen = 5
            outer@ while (true) {
                var keyIndex = 94
                i++
                var encodedString = bigString.substring(i, i + stringLen)
                var stage = -1
                while (true) {
                    val xoredStr = xorDecodeString(keyIndex, toXorCharArray(encodedString))
                    // stage is -1 for runs of the first table, which use key 94, and 0 for runs of
                    // the second table, which use key 87.
                    if (stage == 0) {
                        output[index] = xoredStr
                        index += 1
                        i += stringLen
                        if (i >= bigStringLen) {
                            break@outer
                        } else {
                            stringLen = bigString[i].code
                        }
                    } else {
                        output[index] = xoredStr
                        index += 1
                        // Steps past the decoded run. The code of the char now at i gives the next
                        // run's length, so a char with code 8 means the next eight chars.
                        i += stringLen
                        if (i < bigStringLen) {
                            stringLen = bigString[i].code
                            continue@outer
                        }
                        // The first table is used up, so decoding switches to the second table.
                        // Its first run takes its length, 12, from stringLen, and i is reset so
                        // the i++ below lands on 0.
                        bigString = "nLt\u0017DI\u000bf\u005cl\u0007S\u000dcPd\u0017LX\u0017s^s\u000bNS"
                        bigStringLen = bigString.length
                        stringLen = 12
                        i = -1
                    }
                    keyIndex = 87
                    i++
                    encodedString = bigString.substring(i, i + stringLen)
                    stage = 0
                }
            }
            // Slot numbers follow table order, not field order, and !! throws if a slot was left
            // unfilled.
            HOMEPAGE = output[5]!!
            DOCUMENTATION = output[9]!!
            SLACK = output[2]!!
            TWITTER = output[7]!!
            WHATS_NEW = output[6]!!
            YOUTUBE = output[4]!!
            BLOG = output[3]!!
            ISSUE_TRACKER = output[8]!!
            FEEDBACK = output[1]!!
            OTHER = output[0]!!
        }
    }
}
