/*
 * Holds a Space user's account, serialized under the "space-account" tag so it can be told apart
 * from other Account subtypes. The instance host is parsed once when the object is built. The id
 * is derived from the username and instance URL, and equality and hashing are written by hand over
 * the constructor fields.
 */
package com.jetbrains.toolbox.accounts

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

import okhttp3.HttpUrl.Companion.toHttpUrl

@Serializable
@SerialName("space-account")
data class SpaceAccount(
    val firstName: String,
    val lastName: String,
    val username: String,
    val organizationName: String,
    val organizationLogoUrl: String? = null,
    val instanceUrl: String,
    override val lastRefreshedAt: Long?,
    override val refreshExpiresIn: Long?,
) : Account() {

    /**
     * toHttpUrl throws IllegalArgumentException for a URL that is not http or https, so building
     * or decoding the account fails on such input.
     */
    val domain: String = instanceUrl.toHttpUrl().host

    override val id get() = "$username$instanceUrl"

    override val fullName: String
        get() = firstName + " " + lastName

    /**
     * Folds each constructor field with multiplier 31, and null fields add 0; domain is left out
     * because it follows from instanceUrl.
     */
    override fun hashCode(): Int {
        var result = firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + organizationName.hashCode()
        result = 31 * result + (organizationLogoUrl?.hashCode() ?: 0)
        result = 31 * result + instanceUrl.hashCode()
        result = 31 * result + (lastRefreshedAt?.hashCode() ?: 0)
        result = 31 * result + (refreshExpiresIn?.hashCode() ?: 0)
        return result
    }

    /**
     * Checks the same eight fields as hashCode, so equal accounts always share a hash code.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpaceAccount) return false

        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (username != other.username) return false
        if (organizationName != other.organizationName) return false
        if (organizationLogoUrl != other.organizationLogoUrl) return false
        if (instanceUrl != other.instanceUrl) return false
        if (lastRefreshedAt != other.lastRefreshedAt) return false
        if (refreshExpiresIn != other.refreshExpiresIn) return false

        return true
    }
}
