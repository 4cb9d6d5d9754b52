package com.jetbrains.toolbox.enterprise

import com.jetbrains.tbe.config.machine.TbeMachineConfig

/**
 * Container for a TBE machine configuration suggestion.
 *
 * @property config The parsed machine configuration
 * @property rawBytes The raw bytes of the payload.
 */
class ToolboxEnterpriseMachineConfigSuggestion(
    val config: TbeMachineConfig,
    val rawBytes: ByteArray = byteArrayOf()
) {

    override fun toString(): String {
        return "Config suggestion: " + config
    }
}
