package com.jetbrains.toolbox.interop

import com.sun.jna.Memory
import kotlin.text.Charsets

/** Native memory that is freed when it is closed. */
class CloseableMemory(size: Long) : Memory(size), AutoCloseable

fun byteArrayPointer(data: ByteArray): CloseableMemory {
    // One extra byte for the trailing zero terminator
    val memory = CloseableMemory(data.size + 1L)
    memory.write(0, data, 0, data.size)
    memory.setByte(data.size.toLong(), 0)

    return memory
}

fun stringPointer(str: String): CloseableMemory {
    return byteArrayPointer(str.toByteArray(Charsets.UTF_8))
}
