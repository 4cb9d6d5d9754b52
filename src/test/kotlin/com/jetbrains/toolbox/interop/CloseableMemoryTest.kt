/*
 * Checks that byteArrayPointer and stringPointer hold their input followed by a zero byte, and
 * that closing them, either directly or through use, leaves each pointer invalid.
 */
package com.jetbrains.toolbox.interop

import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

class CloseableMemoryTest {
    @Test
    fun `pointers hold the bytes and a trailing zero, and closing frees them`() {
        val bytes = byteArrayPointer(byteArrayOf(1, 2, 3))
        assertArrayEquals(byteArrayOf(1, 2, 3, 0), bytes.getByteArray(0, 4))
        val text = stringPointer("hé")
        // The letter é takes two bytes, so four bytes cover both characters and the trailing zero.
        assertArrayEquals(byteArrayOf('h'.code.toByte(), -61, -87, 0), text.getByteArray(0, 4))
        bytes.close()
        text.use { }
        assertFalse(bytes.valid())
        assertFalse(text.valid())
    }
}
