/*
 * Signals an empty report during validation by passing its message to the validation base class;
 * the message is rebuilt when the class loads, by XORing each character of a stored constant.
 */
package com.jetbrains.fus.reporting.model.exceptions

/**
 * Thrown during validation if the report is empty
 */
class FusReportingEmptyReportValidationException : FusReportingValidationException(emptyReportMessage) {

    private companion object {
        private val emptyReportMessage: String = decode(102, "?01b5]\u0018\u000ad~`5\u001c\u0019\u001b'~|4\u001c\u0006\u000b7e.2YK\u0017*1opN\u000e\u000e+cz~")

        /** Decodes a string constant stored in encoded form. */
        private fun decode(key: Int, value: String): String {
            val chars = value.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0xd).toChar()
            }
            for (index in chars.indices) {
                // The mask repeats every seven positions, so index 9 uses mask 119 (9 % 7 = 2),
                // and that character is XORed with 102 xor 119 = 17.
                val mask = when (index % 7) {
                    0 -> 24
                    1 -> 34
                    2 -> 119
                    3 -> 104
                    4 -> 54
                    5 -> 90
                    else -> 13
                }
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
