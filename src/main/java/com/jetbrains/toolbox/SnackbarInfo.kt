package com.jetbrains.toolbox

import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.i18n.i18n
import com.jetbrains.toolbox.i18n.tra

class SnackbarInfo private constructor(header: String,
                                       body: String,
                                       actionLabel: String? = null,
                                       dismissLabel: String? = null,
                                       val notificationType: FusEnums.NotificationType? = null,
                                       val duration: InAppNotificationDuration = InAppNotificationDuration.Indefinite) {

    val legacyMessage: String = Strings(header, body).join()!!
    val legacyActionLabel: String? = Strings(actionLabel, dismissLabel).join()

    companion object {

        // Text table, decoded once when the class is loaded
        private val strings: Array<String> = decodeStrings()

        fun closeIDEs(): SnackbarInfo {
            val title = i18n.tr(strings[62])
            val description = i18n.tr(strings[20])
            return SnackbarInfo(
                    title,
                    description,
                    i18n.tr(strings[46]),
                    i18n.tr(strings[48]),
                    FusEnums.NotificationType.CLOSE_IDES_PROMPT
            )
        }

        fun editProxySettings(proxyUrl: String): SnackbarInfo {
            val title = i18n.tr(strings[47])
            val description = i18n.tr(strings[16], proxyUrl, strings[12])
            return SnackbarInfo(
                    title,
                    description,
                    i18n.tr(strings[13]),
                    i18n.tr(strings[3]),
                    FusEnums.NotificationType.EDIT_PROXY_SETTINGS_PROMPT
            )
        }

        fun incompatibleUpdate(version: String, compatibilityIssues: List<String>): SnackbarInfo {
            val title = i18n.tr(strings[56])
            val description = i18n.tr(strings[29],
                    strings[12],
                    version,
                    compatibilityIssues.joinToString("\n"))
            return SnackbarInfo(
                    title,
                    description,
                    i18n.tr(strings[5]),
                    notificationType = FusEnums.NotificationType.COMPATIBILITY_ISSUES_NOTIFICATION
            )
        }

        fun toolLogsNotFound(toolName: String): SnackbarInfo {
            val title = i18n.tr(strings[37])
            val description = i18n.tr(strings[11], toolName)
            return SnackbarInfo(
                    title,
                    description,
                    i18n.tr(strings[5]),
                    duration = InAppNotificationDuration.Short
            )
        }

        fun uninstallFeedback(toolName: String): SnackbarInfo {
            val title = i18n.tr(strings[25], toolName)
            return SnackbarInfo(
                    title,
                    i18n.tr(strings[38]),
                    i18n.tr(strings[42]),
                    i18n.tr(strings[53]),
                    notificationType = FusEnums.NotificationType.UNINSTALL_FEEDBACK_PROMPT,
                    duration = InAppNotificationDuration.Long
            )
        }

        fun untrustedCertificate(certInfo: CertificateTrustRequest): SnackbarInfo {
            val title = i18n.tr(strings[27])
            val description = i18n.tr(strings[49], certInfo.subject,
                    certInfo.issuer,
                    certInfo.validTo,
                    certInfo.sha256fingerprint)
            return SnackbarInfo(
                    title,
                    description,
                    i18n.tr(strings[4]),
                    i18n.tr(strings[59]),
                    FusEnums.NotificationType.UNTRUSTED_CERTIFICATE_PROMPT
            )
        }

        fun updateError(error: String): SnackbarInfo {
            val title = i18n.tr(strings[30])

            return SnackbarInfo(
                title,
                error,
                i18n.tr(strings[58]),
                i18n.tr(strings[48]),
                FusEnums.NotificationType.PROGRESS_ERROR_PROMPT,
                duration = InAppNotificationDuration.Long
            )
        }

        fun statisticsWasSent(): SnackbarInfo {
            val title = i18n.tr(strings[2])
            val description = i18n.tr(strings[21])
            return SnackbarInfo(
                    title,
                    description,
                    i18n.tr(strings[5])
            )
        }

        fun enterpriseMinimumSupportedVersion(organization: String, version: String): SnackbarInfo {
            val title = i18n.tr(strings[32])
            val description = i18n.tra(strings[6],
                    strings[8] to strings[12],
                    strings[7] to organization,
                    strings[60] to version
                )
            val actionLabel = i18n.tra(strings[57], strings[8] to strings[12])
            return SnackbarInfo(
                    title,
                    description,
                    actionLabel,
                    i18n.tr(strings[48]),
                    duration = InAppNotificationDuration.Indefinite
            )
        }

        fun enterpriseMinimumSupportedVersionNoUpdate(organization: String, version: String): SnackbarInfo {
            val title = i18n.tr(strings[35])
            val description = i18n.tra(strings[18],
                    strings[43] to strings[44],
                    strings[7] to organization,
                    strings[60] to version
                )
            val actionLabel = i18n.tr(strings[28])
            return SnackbarInfo(
                title,
                description,
                actionLabel,
                duration = InAppNotificationDuration.Indefinite
            )
        }

        @Suppress("unused")
        fun test(): SnackbarInfo {
            return SnackbarInfo(
                strings[15],
                strings[54],
                strings[5],
                strings[31]
            )
        }

        // Each part holds length-prefixed entries; the first entry's length is given separately
        private fun decodeStrings(): Array<String> {
            val table = arrayOfNulls<String>(65)
            var count = 0
            val parts = arrayOf("", "")
            val firstLengths = intArrayOf(19, 26)
            val keys = intArrayOf(58, 96)
            for (part in parts.indices) {
                val data = parts[part]
                var length = firstLengths[part]
                var index = 0
                while (true) {
                    table[count++] = unscramble(keys[part], toScrambledChars(data.substring(index, index + length)))
                    index += length
                    if (index >= data.length) {
                        break
                    }
                    length = data[index].code
                    index++
                }
            }
            @Suppress("UNCHECKED_CAST")
            return table as Array<String>
        }

        private fun toScrambledChars(text: String): CharArray {
            val chars = text.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x22).toChar()
            }
            return chars
        }

        private fun unscramble(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                val mask = when (index % 7) {
                    0 -> 81
                    1 -> 87
                    2 -> 113
                    3 -> 89
                    4 -> 60
                    5 -> 123
                    else -> 34
                }
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
