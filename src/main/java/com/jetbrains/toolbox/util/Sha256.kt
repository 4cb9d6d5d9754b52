/*
 * Hashes bytes and strings with SHA-256, and formats raw bytes as a space-separated, uppercase hex
 * fingerprint.
 */
package com.jetbrains.toolbox.util

import java.util.Base64

/**
 * Each read returns a separate digest, so concurrent sha256 calls never share state.
 */
internal val SHA256 by CloningMessageDigest("SHA-256")
internal val SHA512 by CloningMessageDigest("SHA-512")

fun sha256(data: ByteArray): ByteArray = SHA256.digest(data)

fun String.sha256base64(): String {
  val bytes = toByteArray()
  return Base64.getUrlEncoder().encodeToString(sha256(bytes))
}

fun fingerprint(bytes: ByteArray) = bytes.joinToString(" ") {
  // Masking with 0xFF turns byte -1 into "FF"; padding turns 10 ("a") into "0A".
  Integer.toHexString(it.toInt() and 0xFF).uppercase().padStart(2, '0')
}
