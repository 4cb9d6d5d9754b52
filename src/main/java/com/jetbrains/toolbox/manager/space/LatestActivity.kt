/*
 * Declares a class with no properties that kotlinx.serialization can encode and decode.
 */
package com.jetbrains.toolbox.manager.space

import kotlinx.serialization.Serializable

@Serializable
class LatestActivity
