/*
 * Pairs a location string with its password as one serializable record.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization encodes both fields, including the password, as given.
 */
@Serializable
data class KeystoreSettings(
  var location: String,
  var password: String
)
