/*
 * Serializable singleton with no data, the type of RemoteFeedItem's license_agreement.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data object LicenseAgreement
