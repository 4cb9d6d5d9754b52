/*
 * Holds one remote feed entry as a UI model and builds it from a RemoteFeedItem, with localized
 * description and home URL. supportedLanguages cuts a text span out of the product overview HTML,
 * using a prefix chosen by the current UI locale. Every marker string comes from decodeAll, which
 * splits two char blobs into chunks and XORs each chunk with a per-blob key and a 7-entry mask.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.i18n.i18n
import com.jetbrains.toolbox.i18n.l10nMaybe
import java.time.Instant

data class ApplicationManagerModelRemoteFeedItem(
  val applicationType: String,
  val name: String,
  val vendor: Vendor? = null,
  val description: String = "",
  val expires: String = "",
  val released: String = "",
  val launched: Instant? = null,
  val iconUrl: String = "",
  val homeUrl: String = "",
  val version: String,
  val majorVersion: ApplicationMajorVersion,
  val build: String,
  val quality: ApplicationManagerModelApplicationQuality,
  val whatsNew: WhatsNew? = null,
  val licensing: RemoteFeedItemLicensing? = null,
  val licenseAgreement: LicenseAgreement? = null,
  val intelliJPlatform: IntelliJPlatformData? = null,
  val resharper: ReSharperData? = null,
  val productOverview: ApplicationManagerModelProductOverview? = null
) {
  val nameAndVersion: String
    get() = "$name $version"

  /**
   * Computed once, on first access, with whatever locale is active then; a later locale change is
   * not reflected. Null when there is no product overview or when neither start marker matches.
   */
  val supportedLanguages: String? by lazy {
    // substringAfter returns the whole HTML when the prefix is absent, so the start-marker checks
    // below then run on the full text.
    productOverview?.htmlDescription
      ?.substringAfter(supportedLanguagesPrefix)
      ?.let { line ->
        if (line.startsWith(supportedLanguagesStrings[3])) {
          line.substringAfter(supportedLanguagesStrings[5])
        }
        else if (line.startsWith(supportedLanguagesStrings[0])) {
          // Takes the text after the marker and drops everything from the last closing marker on.
          // It then splits on a separator and rejoins with joinToString's default ", ".
          line.substringAfter(supportedLanguagesStrings[2])
            .substringBeforeLast(supportedLanguagesStrings[1])
            .split(supportedLanguagesStrings[4])
            .joinToString()
        }
        else null
      }
  }

  companion object {
    /**
     * Yields ten strings, one locale prefix per UI language plus a fallback, all produced when the
     * companion is initialized.
     */
    private val strings = decodeAll(
      10,
      "o\u0024\u0016;6p)\u0006\u0024\u001at2\u007f.C2\u00195!1>C`\u000a'.p(O/_'4a5T4\u001e04b` \u0439\u047e\u044b\u0460\u046e\u0451\u046c\u041e\u0472\u044f\u0461\u0467\u045a\u046f\u0006\u040f\u0448\u041f\u0461\u0429z\u041e\u047d\u043d\u0461\u041b\u0455\u046f\u041f\u0401\u044fn o\u0024\u0016;6p)\u0006\u0024\u001et2\u007f.C2\u001958tzU5\u000f;)e;B/\u000cn%s.\u000b1)b.\u00da4\u0005 >1\u0009V2\u001e73t4\u0006\u0024\u001a&{^8C2\u00198\u00bfr2Cz\u0005@)\u00138o", '*', 79,
      "\u0010PjAQ\u0006K&A:dwTS\u0022K}D_\u0013Z0\u001f\u0008\u656c\u6324\u769e\u757d\u975c\u8b99\u8a3f\uff59\u000b\uc983\uc6f5\ub402\ub2a5\u001e!vc\uc59d\uc5ae\u000b\u0010\u30f6\u30f8\u30e6\u30f9\u306b\u30f8\u3059\u3007\u30ae:dwT\u8a3f\u8add\u001f&\u000fDtVK\u0011LcA=XP\u0000Z1C{R[TO1LiTMTZ-\u0005yY_\u0006X&\u0005 ", '\u0017', 42,
      0x15, intArrayOf(105, 15, 48, 27, 20, 94, 21)
    )

    private val supportedLanguagesStrings = decodeAll(
      6,
      "TnL\u0019\u000aT4LN~A\u0001\u001dw\u001e\u0008TnL\u0019|\u0011GV\u0001c", '\u0004', 5,
      "8X \u0022\u0012-.mI\u0001\u000f", '\t', 105,
      0x2b, intArrayOf(109, 30, 37, 34, 69, 120, 43)
    )

    /**
     * A getter, so the locale tag is compared again on every read; any locale without a branch
     * gets the fallback prefix.
     */
    private val supportedLanguagesPrefix: String
      get() = when (i18n.locale.toLanguageTag()) {
        UILanguage.DE.locale.toLanguageTag() -> strings[3]
        UILanguage.ES_ES.locale.toLanguageTag() -> strings[0]
        UILanguage.FR.locale.toLanguageTag() -> strings[9]
        UILanguage.JA.locale.toLanguageTag() -> strings[8]
        UILanguage.KO.locale.toLanguageTag() -> strings[7]
        UILanguage.RU.locale.toLanguageTag() -> strings[1]
        UILanguage.ZH_CN.locale.toLanguageTag() -> strings[6]
        UILanguage.PT_BR.locale.toLanguageTag() -> strings[2]
        else -> strings[5]
      }

    /**
     * Description and home URL go through l10nMaybe with their translated variants, and quality
     * and product overview are converted with toModel; every other field is copied as is.
     */
    fun fromFeedItem(item: RemoteFeedItem) = ApplicationManagerModelRemoteFeedItem(
      applicationType = item.applicationType,
      name = item.name,
      vendor = item.vendor,
      description = item.description.l10nMaybe(item.descriptionTranslated),
      expires = item.expires,
      released = item.released,
      launched = item.launchDate,
      iconUrl = item.iconUrl,
      homeUrl = item.homeUrl.l10nMaybe(item.homeUrlTranslated),
      version = item.version,
      majorVersion = item.majorVersion,
      build = item.build,
      quality = item.quality.toModel(),
      whatsNew = item.whatsNew,
      licensing = item.licensing,
      licenseAgreement = item.licenseAgreement,
      intelliJPlatform = item.intelliJPlatform,
      resharper = item.resharper,
      productOverview = item.productOverview?.toModel()
    )
  }
}

private fun decode(key: Int, chars: CharArray, mask: IntArray): String {
  var index = 0
  val size = chars.size
  while (index < size) {
    // The mask repeats every 7 chars: index 8 uses mask[1], XORed with the blob key.
    chars[index] = (chars[index].code xor (key xor mask[index % 7])).toChar()
    index++
  }
  return String(chars).intern()
}

/**
 * A chunk of length 1 is XORed with singleMask here before the usual decode, so one char gets two
 * XOR passes. An empty chunk would throw at chars[0].
 */
private fun toChars(part: String, singleMask: Int): CharArray {
  val chars = part.toCharArray()
  if (chars.size < 2) {
    chars[0] = (chars[0].code xor singleMask).toChar()
  }
  return chars
}

// Each blob is a sequence of chunks; the char after a chunk gives the length of the next one.
private fun decodeAll(
  count: Int,
  first: String, firstLength: Char, firstKey: Int,
  second: String, secondLength: Char, secondKey: Int,
  singleMask: Int, mask: IntArray
): Array<String> {
  // The local count shadows the parameter and indexes parts; more chunks than count would overflow
  // the array.
  val parts = arrayOfNulls<String>(count)
  var count = 0
  var blob = first
  var length = firstLength.code
  var key = firstKey
  var onSecond = false
  var pos = -1
  while (true) {
    // pos first becomes 0; later it skips the length char. With a first length of 4, chunk one is
    // [0,4), blob[4] is the next length, and chunk two starts at 5.
    pos++
    parts[count++] = decode(key, toChars(blob.substring(pos, pos + length), singleMask), mask)
    pos += length
    if (pos < blob.length) {
      length = blob[pos].code
      continue
    }
    // The loop ends only after the second blob runs out; each blob must hold at least one chunk.
    if (onSecond) break
    blob = second
    length = secondLength.code
    key = secondKey
    pos = -1
    onSecond = true
  }
  @Suppress("UNCHECKED_CAST")
  return parts as Array<String>
}
