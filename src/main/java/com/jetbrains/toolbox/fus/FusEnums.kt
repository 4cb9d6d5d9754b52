/*
 * Gathers the enum types that usage-statistics events carry. All of them except NotificationType,
 * which lists six prompt and notification kinds, declare no constants. UIGenerator's companion
 * keeps a mutable counter alongside a constant flag.
 */
package com.jetbrains.toolbox.fus

/** The enumerations that usage-statistics events carry. */
object FusEnums {
  enum class Account
  enum class LoginMethod
  enum class Uptime
  enum class UIAction

  enum class UIGenerator {
    ;

    companion object {
      // Guards: the flag stays 0 and the counter only counts.
      private var counter = 0

      fun getFlag(): Int = 0

      fun currentCounter(): Int = counter

      /**
       * The counter is replaced rather than incremented, so callers must pass the full new value.
       */
      fun updateCounter(value: Int) {
        counter = value
      }
    }
  }

  enum class NotificationType {
    CLOSE_IDES_PROMPT,
    EDIT_PROXY_SETTINGS_PROMPT,
    COMPATIBILITY_ISSUES_NOTIFICATION,
    UNINSTALL_FEEDBACK_PROMPT,
    UNTRUSTED_CERTIFICATE_PROMPT,
    PROGRESS_ERROR_PROMPT,
  }

  enum class KeychainBackend
  enum class ToolboxSettingsField
  enum class State
  enum class ToolSettingsField
  enum class UISource
  enum class UITab
  enum class UISelectedItem
  enum class ToolType
  enum class SelfSettingsSection
}
