/*
 * Declares ToolboxEnterpriseAccount as a class with no members at all.
 */
package com.jetbrains.toolbox.accounts

class ToolboxEnterpriseAccount
