/*
 * Login and logout events for an account, each carrying the account and its provider. A login
 * event also carries the configuration used.
 */
package com.jetbrains.toolbox.accounts

sealed class AuthEvent(
  provider: AccountProvider<out Account, out SecureAccountToken>,
  account: Account
) {
  /**
   * The cast lets handlers call the provider with plain Account and SecureAccountToken types.
   */
  @Suppress("UNCHECKED_CAST")
  val provider: AccountProvider<Account, SecureAccountToken> =
    provider as AccountProvider<Account, SecureAccountToken>
  val account: Account = account

  class LoggedOut(
    provider: AccountProvider<out Account, out SecureAccountToken>,
    account: Account
  ) : AuthEvent(provider, account)

  class LoggedIn(
    provider: AccountProvider<out Account, out SecureAccountToken>,
    account: Account,
    val config: AuthConfiguration
  ) : AuthEvent(provider, account)
}
