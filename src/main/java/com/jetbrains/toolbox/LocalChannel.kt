package com.jetbrains.toolbox

/** The channel an installed tool belongs to. */
data class LocalChannel(val channelId: String)
