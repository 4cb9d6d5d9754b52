/*
 * Tests account tokens and accounts: which token goes into the authorization header, partial
 * updates from an OAuth2 answer, expiry with a margin, and JSON round trips in which accounts keep
 * their kind through the sealed base.
 */
package com.jetbrains.toolbox.accounts

import com.jetbrains.toolbox.datamodel.Jsonx
import com.jetbrains.toolbox.datamodel.OAuth2Token
import java.time.Instant
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AccountsTest {
    /**
     * expiresAt is in epoch seconds, the unit the expiry test compares it with through
     * Instant.epochSecond.
     */
    private val full = OAuth2Token("access", "id", "refresh", "openid", "Bearer", 2_000_000_000)

    @Test
    fun `tokens from an OAuth2 token, updated part by part`() {
        val account = JetBrainsAccountSecureToken(full)
        // This token type sends the id token in the header, while OAuthSecureToken below sends the
        // access token.
        assertEquals("Bearer id", account.getAuthorizationHeader())
        // Only the parts set in the update replace the old ones; unset parts keep their values.
        val updated = account.updateFrom(OAuth2Token(accessToken = "access2", expiresAt = 2_000_000_100))
        assertEquals(JetBrainsAccountSecureToken("access2", "id", "refresh", "openid", "Bearer", 2_000_000_100), updated)
        val json = Jsonx.encodeToJsonElement(JetBrainsAccountSecureToken.serializer(), updated).jsonObject
        // The JSON keys are the snake_case names of the token parts.
        assertEquals(setOf("access_token", "id_token", "refresh_token", "scope", "token_type", "expires_at"), json.keys)

        val oauth = OAuthSecureToken(full.copy(scope = null))
        assertEquals("Bearer access", oauth.getAuthorizationHeader())
        assertEquals(oauth.copy(refreshToken = "r2", scope = "s"), oauth.updateFrom(OAuth2Token(refreshToken = "r2", scope = "s")))
        assertEquals(oauth, Jsonx.decodeFromString(OAuthSecureToken.serializer(), Jsonx.encodeToString(OAuthSecureToken.serializer(), oauth)))
    }

    @Test
    fun `tokens expire a little before their time`() {
        val now = Instant.now().epochSecond
        fun token(expiresAt: Long) = OAuthSecureToken("a", "r", null, "Bearer", expiresAt)
        assertTrue(token(now - 10).isExpiredOrAlmostExpired())
        // A token with 60 seconds left already counts as expired, while one with three hours left
        // does not, so the margin lies between the two.
        assertTrue(token(now + 60).isExpiredOrAlmostExpired())
        assertFalse(token(now + 3 * 3600).isExpiredOrAlmostExpired())
    }

    @Test
    fun `accounts are written through their base and read back as the same kind`() {
        val accounts = listOf<Account>(
            JetBrainsAccount("42", "Ann", "Lee", "ann", "ann@example.com", lastRefreshedAt = 5),
            SpaceAccount("Bo", "Ray", "bo", "Acme", null, "https://acme.example.com", 1, 2),
        )
        for (account in accounts) {
            val json = Jsonx.encodeToString(Account.serializer(), account)
            assertEquals(account, Jsonx.decodeFromString(Account.serializer(), json))
        }
        // The "type" field of the JSON names each kind, and decoding through the base picks the
        // subclass from it.
        assertEquals("jetbrains-account", Jsonx.encodeToJsonElement(Account.serializer(), accounts[0]).jsonObject["type"]!!.jsonPrimitive.content)
        assertEquals("space-account", Jsonx.encodeToJsonElement(Account.serializer(), accounts[1]).jsonObject["type"]!!.jsonPrimitive.content)
    }

    @Test
    fun `a login required error names its reason`() {
        assertEquals("Login required: token revoked", LoginRequiredException("token revoked").message)
    }
}
