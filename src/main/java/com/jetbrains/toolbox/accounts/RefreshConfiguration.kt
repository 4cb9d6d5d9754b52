/*
 * Holds a ContentType enum whose single constant is FORM_URL_ENCODED.
 */
package com.jetbrains.toolbox.accounts

object RefreshConfiguration {
    enum class ContentType { FORM_URL_ENCODED }
}
