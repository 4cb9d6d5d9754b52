package com.jetbrains.toolbox.datamodel

/** A downloadable item with the checksums it is verified by. */
interface RemoteSignatureItem {
    val checksums: List<RemoteChecksum>
    val downloadSize: Long
}
