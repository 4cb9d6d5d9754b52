package com.jetbrains.toolbox

/** Why a URL was refused, in words. */
data class UrlError(val text: String)
