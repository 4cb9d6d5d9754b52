/*
 * Stores an OAuth token with snake_case JSON keys, formats its Authorization header value and
 * merges refreshed token data. Build it once from a complete OAuth2Token, then call updateFrom on
 * each refresh.
 */
package com.jetbrains.toolbox.accounts

import com.jetbrains.toolbox.datamodel.OAuth2Token
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OAuthSecureToken(
  @SerialName("access_token")
  override val accessToken: String,
  @SerialName(/* name = */ "refresh_token")
  override val refreshToken: String,
  val scope: String?,
  @SerialName(/* name = */ "token_type")
  override val tokenType: String,
  @SerialName("expires_at")
  override val expiresAt: Long
) : SecureAccountToken() {

  /**
   * Throws if the access token, refresh token, token type or expiry is null; only scope may be
   * missing.
   */
  constructor(token: OAuth2Token) : this(
    accessToken = token.accessToken!!,
    refreshToken = token.refreshToken!!,
    scope = token.scope,
    tokenType = token.tokenType!!,
    expiresAt = token.expiresAt!!
  )

  override fun getAuthorizationHeader(): String {
    return "$tokenType $accessToken"
  }

  /**
   * Returns a new token; each null field keeps its current value, so a refresh reply without a
   * refresh_token keeps the old one.
   */
  fun updateFrom(token: OAuth2Token): OAuthSecureToken {
    return OAuthSecureToken(
      accessToken = token.accessToken ?: accessToken,
      refreshToken = token.refreshToken ?: refreshToken,
      scope = token.scope ?: scope,
      tokenType = token.tokenType ?: tokenType,
      expiresAt = token.expiresAt ?: expiresAt
    )
  }
}
