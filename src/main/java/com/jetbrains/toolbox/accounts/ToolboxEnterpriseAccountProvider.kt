/*
 * Provider contract for enterprise accounts: login starts from a TbeMachineConfig, a Slot holds
 * whether login is required, and a StateFlow exposes the current account or null.
 */
package com.jetbrains.toolbox.accounts

import com.jetbrains.tbe.config.machine.TbeMachineConfig
import com.jetbrains.toolbox.Slot
import kotlinx.coroutines.flow.StateFlow

public interface ToolboxEnterpriseAccountProvider : AccountProvider<ToolboxEnterpriseAccount, OAuthSecureToken> {
    public val loginRequired: Slot<Boolean>

    public val activeAccount: StateFlow<ToolboxEnterpriseAccount?>

    public fun initiateLogin(config: TbeMachineConfig)
}
