/*
 * Pairs an app type string with a build string, serializable through kotlinx.serialization.
 */
package com.jetbrains.toolbox.enterprise

import kotlinx.serialization.Serializable

@Serializable
class AppTypeAndBuild(val appType: String, val build: String)
