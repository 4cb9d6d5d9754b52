/*
 * Holds one account as a serializable data record with profile fields, an optional picture URL and
 * optional refresh timing values that override Account members.
 */
package com.jetbrains.toolbox.accounts

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name "jetbrains-account" marks this subtype when an Account is encoded
 * polymorphically.
 */
@Serializable
@SerialName("jetbrains-account")
data class JetBrainsAccount(
    override val id: String,
    val firstName: String,
    val lastName: String,
    val jbaLogin: String,
    val email: String,
    val userpicUrl: String? = null,
    override val lastRefreshedAt: Long? = null,
    override val refreshExpiresIn: Long? = null,
) : Account() {
    /**
     * Computed on each read and never stored, so it is not serialized; "Ada" and "Lovelace" give
     * "Ada Lovelace".
     */
    override val fullName: String
        get() = "$firstName $lastName"
}
