/*
 * Serializable product version, build number and code; svgIconPath may be absent from input and
 * then defaults to null.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
class ProductInfo(
  val version: String,
  val buildNumber: String,
  val productCode: String,
  val svgIconPath: String? = null
)
