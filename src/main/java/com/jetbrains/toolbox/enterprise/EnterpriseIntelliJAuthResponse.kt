/*
 * Models an auth reply that is either a token with its expiry or an error message, decoded
 * polymorphically by kotlinx.serialization.
 */
package com.jetbrains.toolbox.enterprise

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class EnterpriseIntelliJAuthResponse {

    /**
     * The SerialName strings "success" and "error" are the values that select this subclass or
     * Error when decoding.
     */
    @Serializable
    @SerialName("success")
    data class Success(
        val accessToken: String,
        val expiresAt: Long,
    ) : EnterpriseIntelliJAuthResponse()

    @Serializable
    @SerialName("error")
    data class Error(
        val message: String,
    ) : EnterpriseIntelliJAuthResponse()
}
