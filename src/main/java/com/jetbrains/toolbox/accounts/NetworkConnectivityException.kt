package com.jetbrains.toolbox.accounts

/**
 * Thrown when a network connectivity problem is detected.
 */
class NetworkConnectivityException(message: String, cause: Throwable? = null) : Exception(
    message, cause
)
