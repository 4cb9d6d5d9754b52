/*
 * Declares Int status and attribute constants, and builds SecKeychainAttributeInfo values whose
 * tag and format arrays hold one Int per id and share a single native block.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Memory
import com.sun.jna.Pointer

const val errSecSuccess = 0
const val errSecUnimplemented = -4
const val errSecItemNotFound = -25300
const val errSecInvalidRecord = -67701
const val errUserNameNotCorrect = -25293
const val errSecUserCanceled = -128
const val kSecFormatUnknown = 0
const val kSecAccountItemAttr = 1633903476


private fun SecKeychainAttributeInfo(vararg ids: Int) : SecKeychainAttributeInfo {
    val attributeInfo = SecKeychainAttributeInfo()
    attributeInfo.count = ids.size
    // This is the byte size of one array at 4 bytes per Int, so three ids give 12 per array and a
    // 24-byte block.
    val space = attributeInfo.count * 4
    // one block holds the tags, followed by the formats
    val tagNativeMem = Memory(space.toLong() * 2)
    // The format array is a view that starts at byte offset space within the same block.
    val formatNativeMem: Pointer = tagNativeMem.share(space.toLong(), space.toLong())
    attributeInfo.tag = tagNativeMem;
    attributeInfo.format = formatNativeMem;
    var offset = 0
    for (id in ids) {
        tagNativeMem.setInt(offset.toLong(), id);
        formatNativeMem.setInt(offset.toLong(), 0);
        offset += 4
    }

    return attributeInfo
}
