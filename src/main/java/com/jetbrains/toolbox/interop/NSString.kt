package com.jetbrains.toolbox.interop

/** Makes Objective-C strings. */
object NSString {
    /** A new NSString holding [text], built from its UTF-16LE bytes. */
    fun create(text: String): ID {
        val bytes = text.toByteArray(Charsets.UTF_16LE)
        val encoding = Foundation.convertCFEncodingToNS(Foundation.kCFStringEncodingUTF16LE.toLong())
        val allocated = Foundation.invoke(Foundation.getClass("NSString"), "alloc")
        return Foundation.invoke(allocated, "initWithBytes:length:encoding:", bytes, bytes.size, encoding)
    }
}
