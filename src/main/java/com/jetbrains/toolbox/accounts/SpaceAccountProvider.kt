/*
 * Provider contract for SpaceAccount with OAuthSecureToken, adding login by instance URL and a
 * suspending organization refresh.
 */
package com.jetbrains.toolbox.accounts

public interface SpaceAccountProvider : AccountProvider<SpaceAccount, OAuthSecureToken> {
    public fun initiateLogin(instanceUrl: String)

    public suspend fun updateOrganizationDetails()
}
