package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/** How long, in [days], a tool counts as fresh; [Installed] once it is installed. */
@Serializable
data class Freshness(val days: Int) {
    companion object {
        val Installed = Freshness(0)
    }
}
