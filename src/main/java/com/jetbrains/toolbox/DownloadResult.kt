package com.jetbrains.toolbox

sealed class DownloadResult {
  abstract val isSuccessful: Boolean

  object NotModified : DownloadResult() {
    private val notModified = decodeString("PMU\u0001GU\u0014xKD(", 115, 0xe, intArrayOf(109, 81, 82, 63, 91, 66, 14))

    override val isSuccessful = true
    override fun toString() = notModified
  }

  object Cancelled : DownloadResult() {
    private val cancelled = decodeString(";F\u0003}G2\u0014\u001dC", 80, 0x28, intArrayOf(40, 119, 61, 78, 114, 14, 40))

    override val isSuccessful = false
    override fun toString() = cancelled
  }

  data class NotConnected(val error: String) : DownloadResult() {
    override val isSuccessful = false

    val isProxyAuthenticationError: Boolean
      get() = error == proxyAuthenticationError

    companion object {
      private val proxyAuthenticationError = decodeString("\u0016Fx \u0007dH3@\u007f=\u00100`%Uc1\u0011*)\u0014Qf-\u00176l\u0022", 117, 0x7c, intArrayOf(51, 65, 98, 45, 11, 49, 124))
    }
  }

  data class Failed(
    /**
     * Error message.
     */
    val error: String,
    /**
     * Whether the response carried caching headers.
     */
    val hasHeaders: Boolean = false,
    /**
     * Last-Modified header of the response.
     */
    val lastModified: String? = null,
    /**
     * ETag header of the response.
     */
    val eTag: String? = null
  ) : DownloadResult() {
    override val isSuccessful = false
  }

  data class Downloaded(
    /**
     * Whether the server supports range requests, if known.
     */
    val supportRanges: Boolean?,
    /**
     * Last-Modified header of the response.
     */
    val lastModified: String?,
    /**
     * ETag header of the response.
     */
    val eTag: String?,
    /**
     * Content-Range header of the response.
     */
    val contentRange: String?,
    /**
     * Content-Type header of the response.
     */
    val contentType: String?,
    /**
     * Number of bytes downloaded.
     */
    val downloadedSize: Long
  ) : DownloadResult() {
    override val isSuccessful = true
  }
}

// Restores a stored string by xor-ing each character with the key and a repeating mask.
private fun decodeString(text: String, key: Int, singleCharMask: Int, mask: IntArray): String {
  val chars = text.toCharArray()
  if (chars.size < 2) {
    chars[0] = (chars[0].code xor singleCharMask).toChar()
  }
  for (i in chars.indices) {
    chars[i] = (chars[i].code xor (key xor mask[i % 7])).toChar()
  }
  return String(chars).intern()
}
