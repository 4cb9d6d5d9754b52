package com.jetbrains.toolbox.util

import java.security.MessageDigest
import kotlin.reflect.KProperty
import org.tinylog.kotlin.Logger

/**
 * Property delegate that hands out a clone of a single prototype digest on each access,
 * falling back to a fresh instance when cloning fails.
 */
class CloningMessageDigest(private val type: String) {
  private val instance = MessageDigest.getInstance(type)

  operator fun getValue(thisRef: Nothing?, property: KProperty<*>): MessageDigest {
    return try {
      instance.clone() as MessageDigest
    } catch (e: Throwable) {
      Logger.info("failed to clone MessageDigest for $type implementation: ${e.message}")
      return MessageDigest.getInstance(type)
    }
  }
}
