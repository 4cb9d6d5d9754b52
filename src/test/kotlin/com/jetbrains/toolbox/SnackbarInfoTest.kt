/*
 * Checks each factory of in-app notifications against its expected title, body fragments, button
 * labels, statistics type and duration. A shared helper reads the legacy message as a title line
 * followed by body lines, then compares the other properties exactly.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.fus.FusEnums.NotificationType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SnackbarInfoTest {
    /**
     * The title must be the message's first line, and at least one more line must follow. Body
     * parts are searched in the whole message, title included, so each only has to appear
     * somewhere.
     */
    private fun check(
        info: SnackbarInfo, title: String, bodyParts: List<String>, action: String?,
        type: NotificationType?, duration: InAppNotificationDuration,
    ) {
        val lines = info.legacyMessage.split("\n")
        assertEquals(title, lines.first())
        bodyParts.forEach { assertTrue(info.legacyMessage.contains(it), "'$it' in ${info.legacyMessage}") }
        assertTrue(lines.size > 1)
        assertEquals(action, info.legacyActionLabel)
        assertEquals(type, info.notificationType)
        assertEquals(duration, info.duration)
    }

    @Test
    fun `every notification holds its title, body, values and labels`() {
        val indefinite = InAppNotificationDuration.Indefinite
        // Two button labels are expected joined by a newline, as in "Close all\nDismiss"; a single
        // button is just its own text, as "OK".
        check(SnackbarInfo.closeIDEs(), "Close running tools", listOf("running"), "Close all\nDismiss",
            NotificationType.CLOSE_IDES_PROMPT, indefinite)
        check(SnackbarInfo.editProxySettings("http://proxy.local:3128"), "Proxy sign-in needed",
            listOf("The proxy http://proxy.local:3128 asks", "DevTools settings"), "Edit proxy settings\nNot now",
            NotificationType.EDIT_PROXY_SETTINGS_PROMPT, indefinite)
        check(SnackbarInfo.incompatibleUpdate("2.1", listOf("needs glibc 2.40", "needs 8 GB")), "Update is not compatible",
            listOf("DevTools 2.1", "needs glibc 2.40\nneeds 8 GB"), "OK", NotificationType.COMPATIBILITY_ISSUES_NOTIFICATION, indefinite)
        // A null type means the notification carries no statistics type; this one also expects the
        // Short duration instead of Indefinite.
        check(SnackbarInfo.toolLogsNotFound("Editor"), "Logs not found", listOf("for Editor."), "OK", null,
            InAppNotificationDuration.Short)
        check(SnackbarInfo.uninstallFeedback("Editor"), "Editor was uninstalled", listOf("why"), "Give feedback\nNo, thanks",
            NotificationType.UNINSTALL_FEEDBACK_PROMPT, InAppNotificationDuration.Long)
        // Only the subject, issuer, end date and fingerprint are expected in the body; the start
        // date is not checked.
        check(SnackbarInfo.untrustedCertificate(CertificateTrustRequest("1", "CN=host", "CN=ca", "2026-01-01", "2027-01-01", "AB CD")),
            "Untrusted certificate", listOf("Subject: CN=host", "Issuer: CN=ca", "Valid until: 2027-01-01", "fingerprint: AB CD"),
            "Trust\nReject", NotificationType.UNTRUSTED_CERTIFICATE_PROMPT, indefinite)
        check(SnackbarInfo.updateError("disk full"), "Update failed", listOf("disk full"), "Retry\nDismiss",
            NotificationType.PROGRESS_ERROR_PROMPT, InAppNotificationDuration.Long)
        check(SnackbarInfo.statisticsWasSent(), "Usage statistics sent", listOf("Thank you"), "OK", null, indefinite)
        check(SnackbarInfo.enterpriseMinimumSupportedVersion("Acme", "3.0"), "Update required",
            listOf("Acme requires DevTools 3.0 or later."), "Update DevTools\nDismiss", null, indefinite)
        check(SnackbarInfo.enterpriseMinimumSupportedVersionNoUpdate("Acme", "3.0"), "Version no longer supported",
            listOf("Acme requires version 3.0 or later.", "your administrator"), "Got it", null, indefinite)
    }
}
