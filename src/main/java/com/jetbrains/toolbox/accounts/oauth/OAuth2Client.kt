package com.jetbrains.toolbox.accounts.oauth

import com.jetbrains.toolbox.accounts.AuthConfiguration
import com.jetbrains.toolbox.datamodel.OAuth2Token

/**
 * An OAuth2Client provides APIs to initialize the login flow and to parse login params from its response.
 */
interface OAuth2Client {
  /**
   * URL that starts the authorization request of the login flow.
   */
  val authUrl: String
  /**
   *  Exchanges the authorization response for a token.
   */
  suspend fun fetchFromCode(response: OAuth2Response): OAuth2Token?
  val baseUrl: String?
  val authConfiguration: AuthConfiguration
}
