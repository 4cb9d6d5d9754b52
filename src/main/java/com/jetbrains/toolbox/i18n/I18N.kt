/*
 * Provides translation helpers around a shared xnap-commons I18n instance: it loads a bundle for a
 * locale, swaps it when the locale changes, replaces named parameters in translated text and
 * formats dates with a per-language pattern. Log messages, parameter markers and date patterns all
 * come from the decodedStrings table. That table must be fully built before localesToDateFormats
 * and i18n are initialised, which top-level initialisation order in this file guarantees.
 */
package com.jetbrains.toolbox.i18n

import com.jetbrains.toolbox.datamodel.UILanguage
import com.jetbrains.toolbox.fus.Fus
import org.tinylog.kotlin.Logger
import org.xnap.commons.i18n.I18n
import org.xnap.commons.i18n.I18nFactory
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * I18N is the class handed to I18nFactory for every bundle lookup; its init replaces a null
 * strings field with a three-slot array of nulls.
 */
object I18N {
    @JvmStatic
    var strings: Array<String?>? = null
    init {
        if (strings == null) strings = arrayOfNulls<String?>(3)
    }
}

/**
 * Fills 33 slots in the order entries appear in the encoded text, so each index used below depends
 * on that order.
 */
private val decodedStrings: Array<String> = run {
    val strings = Array(33) { "" }
    var count = 0

    // Each char is XORed with key XOR a mask picked by position mod 7; for example, position 9
    // gives 9 % 7 = 2, mask 23, and with key 97 the effective XOR is 118.
    fun decodeString(key: Int, data: CharArray): String {
        for (index in data.indices) {
            val c = data[index]
            val mask = when (index % 7) {
                0 -> 41
                1 -> 17
                2 -> 23
                3 -> 76
                4 -> 68
                5 -> 33
                else -> 81
            }
            data[index] = (c.toInt() xor (key xor mask)).toChar()
        }

        return String(data).intern()
    }

    // One-char chunks get an extra XOR with 0x51 before decoding, and chunks must be non-empty,
    // since an empty one would fail at chars[0].
    fun prepareChars(str: String): CharArray {
        val chars = str.toCharArray()
        if (chars.size < 2) {
            chars[0] = (chars[0].toInt() xor 0x51).toChar()
        }
        return chars
    }
    // Two segments, the first decoded with key 97 and the second with key 72;
    // every entry after a segment's first one is preceded by its length
    var encoded = "l\u000b\u000a1\u0009\u000fT\u000a\u000d}g\u0014\u0012"
    var length = encoded.length
    // The first entry of each segment has no length prefix, so its length is set here: 2 now and 4
    // for the second segment.
    var chunkLength = 2
    var index = -1
    var key = 97
    var lastSegment = false
    while (true) {
        // Steps over the length char just read, or from -1 to 0 at the start of a segment.
        index++
        strings[count++] = decodeString(key, prepareChars(encoded.substring(index, index + chunkLength)))
        index += chunkLength
        if (index < length) {
            // After an entry, index sits on the next length char, whose code is the next chunk's
            // length.
            chunkLength = encoded[index].toInt()
            continue
        }
        // Ends once the second segment is used up; the total number of entries must stay within 33
        // or count overruns the array.
        if (lastSegment) break
        encoded = "\u000703h\u0005\u000703h?\u0010-81cy\u0008~\u0004y,axIm\u000ey\u000a\u0005=qIAG`\u0018 &\u0002E\u0022\u000a\u0018 &}!\u0024TL=;!\u00226*hhIw\u000e-\u007fhc\u0008}A-7a,\u001dk\u00007,hm\u001dp\u000e7,>,\u000b\u0018 &}\u0022ITOy;*\u0006\u000703h=Y\u0001M\u000a\u0005=pIAF`\u0018 &\u0006\u000703h=Z\u000b\u0005y\u0012IA\u00249\u0018 &}\u0006\u000703h=\u005c\u0006\u000703h=_\u0006\u000703h=^\u0006\u000703h=Q\u0006\u000703h=P\u0006\u000703h>Y\u0006\u000703h>X\u000c\u0005w\u007fIA\u0024TA &}u\u0006\u000703h>Z\u001f\u00226*hhIw\u000e-\u007fw{\u0000m\u00021\u007fpd\u000c9\u000d81cy\u0008~\u0004c\u007f\u0015\u0005yx`iN9,\u0014\u0012I,N}\u0004~\u007f}u\u0010`\u0006\u000703h>_\u0006\u000703h>^\u0006\u000703h>Q\u0006\u000703h>P\u0001M\u0006\u000703h?X\u000b,\u0014\u0012\u0024hE9\u0018 &}"
        length = encoded.length
        chunkLength = 4
        index = -1
        key = 72
        lastSegment = true
    }
    strings
}

private val DEFAULT_LOCALE: Locale = Locale.ENGLISH

/**
 * Keys come from UILanguage.toString and are matched against Locale.toLanguageTag in trd, so a
 * language gets its pattern only where those two strings agree.
 */
private val localesToDateFormats: Map<String, String> = mapOf(UILanguage.DE.toString() to decodedStrings[22],
                                 UILanguage.EN.toString() to decodedStrings[32],
                                 UILanguage.ES_ES.toString() to decodedStrings[25],
                                 UILanguage.FR.toString() to decodedStrings[14],
                                 UILanguage.JA.toString() to decodedStrings[1],
                                 UILanguage.KO.toString() to decodedStrings[9],
                                 UILanguage.PT_BR.toString() to decodedStrings[12],
                                 UILanguage.RU.toString() to decodedStrings[5],
                                 UILanguage.ZH_CN.toString() to decodedStrings[7])

/**
 * Loads with flags 2 and, on any Throwable, logs and retries with flags 1.
 */
var i18n: I18n = try {
    I18nFactory.getI18n(I18N::class.java, DEFAULT_LOCALE, 2)
} catch (e: Throwable) {
    Logger.warn(decodedStrings[8] + e.message)
    I18nFactory.getI18n(I18N::class.java, DEFAULT_LOCALE, 1)
}

/**
 * Reloads only for a different locale; if loading fails, the previous instance stays and is
 * returned.
 */
fun setupLocale(locale: Locale) = run {
    if (i18n.locale != locale) {
        try {
            i18n = I18nFactory.getI18n(I18N::class.java, locale, 2).also {
                Logger.info(decodedStrings[4] + locale)
            }
        } catch (e: Throwable) {
            Logger.error(e, decodedStrings[24] + e.message)
        }
    }
    i18n
}

/**
 * Looks up the current locale's tag and returns the receiver when the tag is missing or maps to
 * null.
 */
inline fun String.l10nMaybe(translations: Map<String, String>): String {
    val locale = i18n.locale.toLanguageTag().orEmpty()
    return if (translations.containsKey(locale))
        translations[locale] ?: this
    else
        this
}

/**
 * Translates through the global i18n, not the receiver. It checks for pName wrapped in one pair of
 * table entries and then replaces pName wrapped in another pair.
 */
fun I18n.tra(text: String, vararg parameters: Pair<String, String>): String {
    val guard = I18N.strings
    var translatedString = i18n.tr(text)
    for ((pName, pValue) in parameters) {
        if (translatedString.contains(decodedStrings[6] + pName + decodedStrings[11])) {
            translatedString = translatedString.replace(decodedStrings[0] + pName + decodedStrings[30], pValue)
            // I18N.strings is set in I18N's init, so this is not normally taken
            if (guard == null) {
                Fus.GroupCollection.flag = Fus.GroupCollection.flag
                break
            }
        }
    }
    return translatedString
}

/**
 * Uses the system offset as of now rather than at the given instant, so dates on the far side of a
 * daylight-saving change shift by the difference. Unmapped locales get Instant.toString.
 */
fun I18n.trd(date: Instant): String {
    val locale = i18n.locale
    val localeTag = locale.toLanguageTag()
    if (localesToDateFormats.containsKey(localeTag)) {
        val dateInDefaultTimezone = LocalDateTime.ofInstant(date,
                                                            OffsetDateTime.now().offset)

        return (DateTimeFormatter.ofPattern(localesToDateFormats[localeTag])
            .withLocale(locale)
            .localizedBy(locale))
            .format(dateInDefaultTimezone)
    }
    val result = date.toString()
    if (!Fus.GroupCollection.flag) {
        I18N.strings = arrayOfNulls<String?>(5)
    }
    return result
}

/**
 * Instant.parse throws on non-ISO text, but only for mapped locales; other locales get the input
 * back unchanged.
 */
fun I18n.trd(date: String): String {
    val localeTag = i18n.locale.toLanguageTag()
    if (localesToDateFormats.containsKey(localeTag)) {
        val instant = Instant.parse(date)
        return this.trd(instant)
    }
    return date
}
