/*
 * Holds a serializable OAuth2 account token whose JSON keys are fixed by SerialName. It can be
 * built from an OAuth2Token or merged with one, and it builds an authorization header from its ID
 * token. The header reads from a table of strings that the companion decodes once when the class
 * loads.
 */
package com.jetbrains.toolbox.accounts

import com.jetbrains.toolbox.datamodel.OAuth2Token
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class JetBrainsAccountSecureToken(

  @SerialName("access_token")
  override val accessToken: String,

  @SerialName("id_token")
  val idToken: String,

  @SerialName("refresh_token")
  override val refreshToken: String,

  val scope: String,

  @SerialName("token_type")
  override val tokenType: String,

  @SerialName("expires_at")
  override val expiresAt: Long

) : SecureAccountToken() {

  /**
   * Every field of the OAuth2Token must be non-null; any null field throws NullPointerException at
   * its !!.
   */
  constructor(oAuth2Token: OAuth2Token) : this(
    oAuth2Token.accessToken!!,
    oAuth2Token.idToken!!,
    oAuth2Token.refreshToken!!,
    oAuth2Token.scope!!,
    oAuth2Token.tokenType!!,
    oAuth2Token.expiresAt!!
  )

  override fun getAuthorizationHeader(): String {
    // The header is the eighth decoded entry followed by the ID token, not the access token.
    return strings[7] + idToken
  }

  /**
   * Returns a new copy in which each field the incoming token leaves null keeps this token's
   * value, so a partial response merges in.
   */
  fun updateFrom(token: OAuth2Token): JetBrainsAccountSecureToken {
    return copy(
      accessToken = token.accessToken ?: accessToken,
      idToken = token.idToken ?: idToken,
      refreshToken = token.refreshToken ?: refreshToken,
      scope = token.scope ?: scope,
      tokenType = token.tokenType ?: tokenType,
      expiresAt = token.expiresAt ?: expiresAt
    )
  }

  companion object {

    // Strings are kept encoded in the class and decoded once when it loads.
    private val strings: Array<String> = decodeStrings()

    private fun decodeStrings(): Array<String> {
      val result = arrayOfNulls<String>(22)
      var count = 0
      // Each segment holds its entries back to back; every entry after the first
      // is preceded by a char giving its length.
      val segments = listOf(Triple("3\u001d=>}z\u00053\u001d=>a\u00053\u001d=>b\u00053\u001d=>c\u00053\u001d=>d\u00053\u001d=>e\u00053\u001d=>f\u0007\u0017\u00110 58t\u00053\u001d=>h\u00053\u001d=>i\u00063\u001d=>az", 6, 96), Triple(" \u000e.-n<+#\u0011'/\u0006 \u000e.-rk\u0006 \u000e.-rj\u0006 \u000e.-rm\u0006 \u000e.-rl\u0006 \u000e.-ro\u0006 \u000e.-rn\u0006 \u000e.-ra\u0006 \u000e.-r`\u0006 \u000e.-qi\u0006 \u000e.-qh", 11, 115))
      for ((encoded, firstLength, key) in segments) {
        var length = firstLength
        var index = -1
        while (true) {
          // Steps past the length char before each entry; for the first entry index moves from -1
          // to 0, since that entry has no prefix.
          index++
          result[count++] = decode(key, encoded.substring(index, index + length))
          index += length
          if (index >= encoded.length) {
            break
          }
          // This char's code gives the next entry's length.
          length = encoded[index].code
        }
      }
      @Suppress("UNCHECKED_CAST")
      return result as Array<String>
    }

    private fun decode(key: Int, encoded: String): String {
      val chars = encoded.toCharArray()
      if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x34).toChar()
      }
      for (position in chars.indices) {
        val mask = when (position % 7) {
          0 -> 53
          1 -> 20
          2 -> 49
          3 -> 50
          4 -> 48
          5 -> 42
          else -> 52
        }
        // XORs each char with the segment key combined with a mask chosen by position modulo 7, so
        // position 8 uses mask 20.
        chars[position] = (chars[position].code xor (key xor mask)).toChar()
      }
      return String(chars).intern()
    }
  }
}
