/*
 * Builds the descriptions of in-app snackbar notifications. Each one holds a header, a body,
 * action and dismiss labels, a telemetry type and a display duration. The constructor is private,
 * so every instance comes from a factory function on the companion object. Each factory picks
 * entries from a text table by fixed index, runs them through i18n.tr or i18n.tra with any caller
 * values, and hands them to the constructor. The constructor merges header with body, and action
 * with dismiss label, into the two legacy fields. The table is filled once, when the companion is
 * initialised, by decodeStrings, which slices two packed strings into length-prefixed entries and
 * reverses a per-character XOR on each.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.i18n.i18n
import com.jetbrains.toolbox.i18n.tra

/**
 * Only the two legacy strings, the notification type and the duration are kept as properties; the
 * four text parameters are read during construction and then dropped.
 */
class SnackbarInfo private constructor(header: String,
                                       body: String,
                                       actionLabel: String? = null,
                                       dismissLabel: String? = null,
                                       val notificationType: FusEnums.NotificationType? = null,
                                       val duration: InAppNotificationDuration = InAppNotificationDuration.Indefinite) {

    /**
     * The !! turns a null result from join into a NullPointerException during construction, so the
     * message is never null, while legacyActionLabel below may be.
     */
    val legacyMessage: String = Strings(header, body).join()!!
    val legacyActionLabel: String? = Strings(actionLabel, dismissLabel).join()

    companion object {

        // Text table, decoded once when the class is loaded
        private val strings: Array<String> = decodeStrings()

        // Offers both an action and a dismiss label; entry 48 is the dismiss text that updateError
        // and enterpriseMinimumSupportedVersion also use.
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
            // tr receives the proxy URL and then table entry 12 as extra arguments, in that order,
            // to fill the translated template.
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
            // Issues are joined one per line; an empty list yields an empty string, so the
            // template still receives all three arguments.
            val description = i18n.tr(strings[29],
                    strings[12],
                    version,
                    compatibilityIssues.joinToString("\n"))
            // No dismiss label is passed, so it keeps its null default and only the action label
            // feeds legacyActionLabel.
            return SnackbarInfo(
                    title,
                    description,
                    i18n.tr(strings[5]),
                    notificationType = FusEnums.NotificationType.COMPATIBILITY_ISSUES_NOTIFICATION
            )
        }

        // The only factory here that uses the Short duration; it sets no notification type, so
        // that stays null.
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
            // The caller's tool name fills the title template rather than the body, which is a
            // fixed table entry.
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
            // The four certificate fields are passed positionally, so their order must match the
            // placeholders of the translated template.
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

            // The caller's error text becomes the body as given, without passing through i18n.
            return SnackbarInfo(
                title,
                error,
                i18n.tr(strings[58]),
                i18n.tr(strings[48]),
                FusEnums.NotificationType.PROGRESS_ERROR_PROMPT,
                duration = InAppNotificationDuration.Long
            )
        }

        // Supplies only header, body and action label; the type, dismiss label and duration keep
        // their defaults.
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
            // tra takes name-to-value pairs instead of positional arguments; the names are table
            // entries too, and entry 12 again serves as a value.
            val description = i18n.tra(strings[6],
                    strings[8] to strings[12],
                    strings[7] to organization,
                    strings[60] to version
                )
            // The action label is also a template, filled with the same name and value pair as the
            // description.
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
            // Same shape as the function above but with different pair names, a plain tr action
            // label and no dismiss label.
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
            // Builds a notification straight from table entries, with no translation step.
            return SnackbarInfo(
                strings[15],
                strings[54],
                strings[5],
                strings[31]
            )
        }

        // Each part holds length-prefixed entries; the first entry's length is given separately
        private fun decodeStrings(): Array<String> {
            // Sized for 65 entries. count runs on from the first part into the second, so the two
            // parts together must fit in 65 slots. Any slot left unfilled stays null despite the
            // cast below.
            val table = arrayOfNulls<String>(65)
            var count = 0
            val parts = arrayOf("\u000d\u000b-\u0005`'~\u000d\u000b-\u0005`'~\u000d\u000b-\u0005`\u0005\u000d\u0004'\u000f7\u0015>\u001e*\u0004cak\u001f\u000c?\u000au5q\u0008\u001ek\u0010c/l\u0007%\u0002?Ch.o\u0005?\u001f>\u0010r\u0002\u0024&4O\u0016\u0024\u0011a v\u0002\u0017*\u0017o.v\u0016M9\u0006w4q\u0019\u00088C\u0022:y\u001b\u001d6C\u0022:n\u000e\u001f8\u000ai/eK\u00029Cj l\u000e\u001fe\u000c\u0004\u001f,\u0002h(b\u000a\u0019\u0022\u000ch\u0003\u000a\u001d;\u0005\u000d\u0004'\u000f?\u0006\u000d\u0004'\u000f7q %\u0002k\u000fi&8\u000d\u0004'\u0006uao\u000e\u001f.C`.m\u0005\u0009k\u0005i38\u0010]6M\u0008/\u0008=7i.t\u0018\u0013.\u0009\u0022\u0017&1j\u0004\u00152Cu\u0024l\u001f\u0004%\u0004u\u0006\u000d\u0004'\u000f7u\u0011?\u00088\u0017&/w\u001f\u0004-\u000ae l\u0002\u0002%P?\u0005.Cv3w\u0013\u0014k\u00186<8\u000a\u001e \u0010&'w\u0019M*Cs2}\u0019M%\u0002k\u00248\u000a\u0003/Cv k\u0018\u001a\u0024\u0011bo8.\u0003?\u0006tal\u0003\u0008&Co/8\u001f\u0005.C}peK\u001e.\u0017r(v\u000c\u001ee\u0006\u000d\u0004'\u000f7vRO\u0016\u0024\u0011a v\u0002\u0017*\u0017o.v\u0016M9\u0006w4q\u0019\u00088Cp\u0024j\u0018\u0004\u0024\u000d&ec\u001d\u00089\u0010o.v\u0016M\u0024\u0011&-y\u001f\u00089M&\u0000k\u0000Mo\u0018e.v\u001f\u000c(\u0017{al\u0004M>\u0013b l\u000eM\u0022\u0017(\u0006\u000d\u0004'\u000f7x=8\u0002&\u0006&5w\u0004\u00018Cg3}K\u001f>\u000dh(v\u000cCk j.k\u000eM?\u000bc,8\u0009\u0008-\u000ct\u00248\u001f\u0005.Cs1|\u000a\u0019.Ca.}\u0018M\u0024\u000d(1?\u0005*\u000dmaa\u0004\u0018k\u0005i38\u0018\u0005*\u0011o/\u007fK\u000c%\u000ch8u\u0004\u00188Cs2y\u000c\u0008k\u0010r l\u0002\u001e?\u000ae26\u0006\u000d\u0004'\u000f4s\u0006\u000d\u0004'\u000f4r\u0006\u000d\u0004'\u000f4u\u0013\u0010]6Cq kK\u0018%\u000ah2l\u000a\u0001'\u0006b\u0006\u000d\u0004'\u000f4w\u0015>\u0003?\u0011s2l\u000e\u0009k\u0000c3l\u0002\u000b\u0022\u0000g5}\u0006,\u0002?Co5)\u0010]6C}peK\u0009\u0024\u0006uav\u0004\u0019k\u0014i3sK\u0002%Cr)q\u0018M8\u001au5}\u0006WA\u00184<\u000d>\u001d/\u0002r\u00248\u000d\u000c\u0022\u000fc%\u0005(\u0001\u0024\u0010c\u000f>\u001d/\u0002r\u00248\u0019\u0008:\u0016o3}\u000f", "VPv^;|%VPv^;|%VPv^;|%VPv^;\u0006W^}Uo/\u001bgRcJ5t,\u0011Y~\u00190t,VRc\u0019/n2AXcM9\u007f\u0006W^}Uo-\u000e}XvJ|u-E\u0017wV)u&\u001beR}U|n1\u0011@y@|b-D\u0017c\u005c1t4TS1P(5\u0006W^}Uo\u0022\u0006W^}Uh+\u0006W^}Uh*\u000dv^g\u005c|}'TSsX?p\u0007RX\u007fM=x6\u0012HXdK|z&\u005c^\u007fP/o0PC~K\u0006W^}Uh.\u0009r[~J9;#][\u0014aE~A%;1XP\u007f\u00145ub_Rt]9\u007f\u0007u^bT5h1ZbBsS9x6\u000b\u0017j\u0009!\u0011\u000bBDd\u005c.!bJ\u0006l3\u000az.XS1L2o+]\u000d1BnfHb\u007fP\u0014n.t\u0011QxW;~0AExW(!bJ\u0004l3\u0008i7BC1M4r1\u0011TtK(r\u0024XTpM9\u0024\u0006W^}Ui+\u0006W^}Ui*\u0006W^}Ui)\u000a\u007fX=\u0019(s#_\u005cb\u0017e_xJ|r1\u0011V1M9h6\u0011ZtJ/z%T\u0019\u0006W^}Ui.\u0018dGuX(~bXD1W3obRX|I=o+S[t\u000ddGuX(~b\u0015LpI,f\u0005cReK%\u0006cR{\u005c?o\u0007GRcJ5t,\u0006W^}Uj*\u0013r[~J9;0DY\u007fP2|bEX~U/\u0006W^}Uj(\u0006W^}Uj/")
            // Length of the first entry of each part; every later entry is preceded by one
            // character whose code gives its length.
            val firstLengths = intArrayOf(19, 26)
            // XOR key for each part, combined with the position mask inside unscramble.
            val keys = intArrayOf(58, 96)
            for (part in parts.indices) {
                val data = parts[part]
                var length = firstLengths[part]
                var index = 0
                while (true) {
                    // In the first part, the first entry spans indices 0 to 18. The character at
                    // index 19 then gives the next length L, and that entry spans 20 to 19 + L.
                    table[count++] = unscramble(keys[part], toScrambledChars(data.substring(index, index + length)))
                    index += length
                    // The part ends when an entry finishes at or past the end of the data; a
                    // length prefix that reaches past the end makes substring throw.
                    if (index >= data.length) {
                        break
                    }
                    length = data[index].code
                    index++
                }
            }
            // The cast from Array<String?> checks nothing at runtime, so null slots would surface
            // only when read.
            @Suppress("UNCHECKED_CAST")
            return table as Array<String>
        }

        // Entries of exactly one character get an extra XOR with 0x22 before the common step;
        // longer entries pass through unchanged.
        private fun toScrambledChars(text: String): CharArray {
            val chars = text.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x22).toChar()
            }
            return chars
        }

        private fun unscramble(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                // The mask cycles through seven values by position, so position 9 uses the mask
                // for 9 % 7 = 2, the same as position 2.
                val mask = when (index % 7) {
                    0 -> 81
                    1 -> 87
                    2 -> 113
                    3 -> 89
                    4 -> 60
                    5 -> 123
                    else -> 34
                }
                // Each character is XORed with key xor mask and written back in place, reusing the
                // array that toScrambledChars returned.
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            // intern() hands back the JVM's canonical instance of the decoded text, so equal
            // entries share one String object.
            return String(chars).intern()
        }
    }
}
