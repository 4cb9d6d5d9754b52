package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * Remote item describing a single file together with its checksums.
 *
 * @property file the file
 * @property size the size of the file, reported as the download size
 * @property checksums the checksums of the file
 */
@Serializable
data class AssertChecksum(
  val file: String,
  val size: Long,
  override val checksums: List<RemoteChecksum>,
) : RemoteSignatureItem {
  override val downloadSize: Long
    get() = size
}
