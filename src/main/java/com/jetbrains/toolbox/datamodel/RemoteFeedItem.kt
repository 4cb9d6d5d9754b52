/*
 * Models one tool build as read from feed JSON: SerialName maps the snake_case keys, and optional
 * fields default to empty strings, empty maps or null, so only id, name, version, major_version,
 * build and quality must be present. The launch date goes through FreshnessDateSerializer. Members
 * derive a display name, a validity check and the quality order, nested types convert to
 * application-manager models, and the companion comparator orders items.
 */
package com.jetbrains.toolbox.datamodel

import java.time.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One tool build as a feed describes it.
 */
@Serializable
data class RemoteFeedItem(
    @SerialName("id") val applicationType: String,
    val name: String,
    val vendor: Vendor? = null,
    val description: String = "",
    @SerialName("description_translated") val descriptionTranslated: Map<String, String> = emptyMap(),
    val expires: String = "",
    val released: String = "",
    @SerialName("launch_date")
    @Serializable(FreshnessPeriod.Companion.FreshnessDateSerializer::class)
    val launchDate: Instant? = null,
    @SerialName("icon_url") val iconUrl: String = "",
    @SerialName("home_url") val homeUrl: String = "",
    @SerialName("home_url_translated") val homeUrlTranslated: Map<String, String> = emptyMap(),
    val version: String,
    @SerialName("major_version") val majorVersion: ApplicationMajorVersion,
    val build: String,
    val quality: Quality,
    @SerialName("whats_new") val whatsNew: WhatsNew? = null,
    val licensing: RemoteFeedItemLicensing? = null,
    @SerialName("license_agreement") val licenseAgreement: LicenseAgreement? = null,
    @SerialName("intellij_platform") val intelliJPlatform: IntelliJPlatformData? = null,
    val resharper: ReSharperData? = null,
    @SerialName("product_overview") val productOverview: ProductOverview? = null,
) {
    val presentableFullNameAndVersion: String
        get() = "$name $version"

    /**
     * Checks only id, name and build; an empty version still passes.
     */
    fun isValid(): Boolean = applicationType.isNotEmpty() && name.isNotEmpty() && build.isNotEmpty()

    fun qualityOrder(): Int = quality.order

    @Serializable
    data class Quality(val name: String = "", val order: Int, val description: String = "") {
        /**
         * The arguments go in as description, name, order, which differs from Quality's own field
         * order.
         */
        fun toModel() = ApplicationManagerModelApplicationQuality(description, name, order)
    }

    @Serializable
    data class ProductOverview(@SerialName("html_description") val htmlDescription: String = "") {
        fun toModel() = ApplicationManagerModelProductOverview(htmlDescription)
    }

    companion object {
        /**
         * Compares Version(version) first and uses Version(build) only to break ties; both
         * Versions are rebuilt on every comparison.
         */
        val compareByVersion: Comparator<RemoteFeedItem> =
            compareBy<RemoteFeedItem> { Version(it.version) }.thenBy { Version(it.build) }
    }
}
