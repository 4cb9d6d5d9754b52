package com.jetbrains.toolbox.accounts

import kotlinx.serialization.Serializable

/** A signed-in account; written as JSON under its kind's serial name. */
@Serializable
sealed class Account {
    abstract val id: String
    abstract val fullName: String
    abstract val lastRefreshedAt: Long?
    abstract val refreshExpiresIn: Long?
}
