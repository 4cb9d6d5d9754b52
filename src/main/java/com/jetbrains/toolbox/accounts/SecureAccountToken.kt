/*
 * Serializable sealed base for account tokens, where subclasses supply the credentials, the header
 * text and the expiry time in epoch seconds.
 */
package com.jetbrains.toolbox.accounts

import java.time.Instant
import kotlinx.serialization.Serializable

@Serializable
public sealed class SecureAccountToken {
    public abstract fun getAuthorizationHeader(): String

    public abstract val accessToken: String

    public abstract val refreshToken: String

    public abstract val tokenType: String

    public abstract val expiresAt: Long

    public fun isExpiredOrAlmostExpired(): Boolean {
        val timeLeft = expiresAt - Instant.now().epochSecond
        // True once 120 or fewer seconds remain: 600 left gives 600 <= max(120, 120), false; 90
        // left gives true.
        return timeLeft <= 120L.coerceAtLeast(timeLeft / 5)
    }
}
