package com.jetbrains.toolbox.datamodel

/** A token answer of an OAuth2 server; each part may be missing. */
data class OAuth2Token(
    val accessToken: String? = null,
    val idToken: String? = null,
    val refreshToken: String? = null,
    val scope: String? = null,
    val tokenType: String? = null,
    val expiresAt: Long? = null,
)
