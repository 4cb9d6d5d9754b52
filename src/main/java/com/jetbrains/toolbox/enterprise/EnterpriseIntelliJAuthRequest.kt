/*
 * Bundles a token, a callback URL and a callback token into one immutable value with data-class
 * equality and copy.
 */
package com.jetbrains.toolbox.enterprise

data class EnterpriseIntelliJAuthRequest(
    val token: String,
    val callbackUrl: String,
    val callbackToken: String
)
