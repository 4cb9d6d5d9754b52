package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.DataUrl
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class UrlParserTest {
    private fun parts(url: String) = UrlParser(url).run { listOf(protocol, username, password, host, port, path, query) }

    @Test
    fun `a URL's parts, in full and shorter forms`() {
        assertEquals(listOf("https", "ann", "secret", "host.example", "8443", "/a/b", "x=1&y=2"),
            parts("https://ann:secret@host.example:8443/a/b?x=1&y=2"))
        assertEquals(listOf("http", null, null, "host.example", null, "/p", null), parts("http://host.example/p"))
        assertEquals(listOf("ssh", "git", null, "host", null, null, null), parts("ssh://git@host"))
        assertEquals(listOf("", null, null, null, null, null, null), parts("not a url"))
    }

    @Test
    fun `data URLs in Base64, URL-safe Base64 and percent-encoding`() {
        val base64 = DataUrl.fromString("data:text/plain;base64,SGVsbG8sIHdvcmxk")!!
        assertEquals("text/plain", base64.mediaType)
        assertEquals("Hello, world", String(base64.rawData()))
        assertArrayEquals(byteArrayOf(-5, -1), DataUrl.fromString("data:application/octet-stream;base64,-_8=")!!.rawData())
        assertArrayEquals(byteArrayOf(-5, -1), DataUrl.fromString("data:application/octet-stream;base64,+/8=")!!.rawData())
        val text = DataUrl.fromString("data:text/plain;charset=utf-8,Hello%20world")!!
        assertEquals(false, text.isBase64)
        assertEquals("text/plain;charset=utf-8", text.mediaType)
        assertEquals("Hello world", String(text.rawData()))
        assertNull(DataUrl.fromString("https://host.example/image.png"))
    }
}
