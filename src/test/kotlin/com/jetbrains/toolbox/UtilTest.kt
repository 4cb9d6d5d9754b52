/*
 * Tests the utility helpers: readable sizes, hex and digest text, text matching, error wrapping,
 * download result flags and the exact toString texts of some value classes.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.util.fingerprint
import com.jetbrains.toolbox.util.sha256
import com.jetbrains.toolbox.util.sha256base64
import java.io.IOException
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class UtilTest {
    @Test
    fun `sizes across units and precisions`() {
        assertEquals("512 B", humanFileSize(512))
        // 1536 bytes is 1536 / 1024 = 1.5 kilobytes, shown with the one decimal asked for; 512
        // stays in bytes because it is below 1024.
        assertEquals("1.5 KB", humanFileSize(1536, 1))
        assertEquals("2 TB", humanFileSize(2L * 1024 * 1024 * 1024 * 1024))
        assertEquals("1.5KB", humanMemorySize(1536.0, 1, withSpace = false))
        assertEquals("2TB", humanMemorySize(2.0 * 1024 * 1024 * 1024 * 1024, withSpace = false))
    }

    @Test
    fun `hex, matching and digests`() {
        // Each byte becomes two lowercase hex digits, so -1 gives "ff"; a null array gives an
        // empty string.
        assertEquals("0a00ff", byteArrayOf(10, 0, -1).toHex())
        assertEquals("", null.toHex())
        // Matching ignores case and looks for the query anywhere in the value; an empty query
        // matches any value.
        assertTrue(valueMatches("Some Tool", "tool"))
        assertTrue(valueMatches("Some Tool", ""))
        assertFalse(valueMatches("Some Tool", "other"))
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", sha256("abc".toByteArray()).toHex())
        // The Base64 form of the digest uses the URL-safe alphabet, "-" and "_", and keeps its "="
        // padding.
        assertEquals("ungWv48Bz-pBQUDeXa4iI7ADYaOWF3qctBD_YfIAFa0=", "abc".sha256base64())
        // A fingerprint is uppercase hex with a space between bytes.
        assertEquals("0A 00 FF", fingerprint(byteArrayOf(10, 0, -1)))
    }

    @Test
    fun `a thrown error is wrapped with the prefix and kept as the cause`() {
        val cause = IOException("disk full")
        // The message is the prefix, a colon and the cause's message, and the cause is the same
        // object; without a throw, the block's value is returned.
        val error = assertThrows<ResultException> { wrapError<Unit>("Saving failed") { throw cause } }
        assertEquals("Saving failed: disk full", error.message)
        assertSame(cause, error.cause)
        assertEquals(7, wrapError("unused") { 7 })
    }

    @Suppress("DEPRECATION")
    @Test
    fun `error lists become one error`() {
        // An empty list gives "Unknown error", a single error becomes the cause, an error without
        // a message is named by its class, and several errors have their messages joined with "; "
        // and are all kept as suppressed errors.
        assertEquals("Unknown error", assertThrows<ResultException> { errorResult(emptyList()) }.message)
        val one = IllegalStateException("broken")
        assertSame(one, assertThrows<ResultException> { errorResult(listOf(one)) }.cause)
        assertEquals("Error of type java.lang.RuntimeException",
            assertThrows<ResultException> { errorResult(listOf(RuntimeException())) }.message)
        val several = listOf(IOException("a"), IOException("b"))
        val joined = assertThrows<ResultException> { errorResult(several) }
        assertEquals("a; b", joined.message)
        assertEquals(several, joined.suppressed.toList())
    }

    @Test
    fun `download results`() {
        assertEquals("NotModified", DownloadResult.NotModified.toString())
        assertEquals("Cancelled", DownloadResult.Cancelled.toString())
        // The reason "Proxy Authentication Required" sets the flag; "Connection refused" does not.
        assertTrue(DownloadResult.NotConnected("Proxy Authentication Required").isProxyAuthenticationError)
        assertFalse(DownloadResult.NotConnected("Connection refused").isProxyAuthenticationError)
    }

    @Test
    fun `text of values`() {
        // The expected texts are the exact toString output, character for character, so any change
        // to these formats breaks the test.
        assertEquals("Point(x=3, y=4", Point(3, 4).toString())
        assertEquals("CheckingForUpdatesStatus(running=false, reason=null", CheckingForUpdatesStatus.Idle.toString())
        val progress = ProgressData("a1", "Install", 2, 5, 30, ActionProgress.ProgressType.Determinate, false, true, "", emptyList())
        assertEquals("ProgressData(actionId=a1, name=Install, currentStep=2, totalSteps=5, estimated=30, " +
            "progressType=Determinate, inferiorProgressActive=false, cancelable=true, error=, subprogress=[]", progress.toString())
    }
}
