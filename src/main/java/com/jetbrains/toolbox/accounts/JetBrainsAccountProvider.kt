/*
 * Defines the JetBrains account provider contract: the current account as observable state, plus
 * login, IDE-token handling and account switching.
 */
package com.jetbrains.toolbox.accounts

import kotlinx.coroutines.flow.StateFlow

interface JetBrainsAccountProvider : AccountProvider<JetBrainsAccount, JetBrainsAccountSecureToken> {
    /**
     * As a StateFlow, it always holds a current value that collectors can observe.
     */
    val activeAccount: StateFlow<JetBrainsAccount>

    suspend fun tryHandleIDEToken(ideToken: String): Boolean

    fun initiateLogin(manual: Boolean = false): String

    suspend fun switchAccount(accountId: String)
}
