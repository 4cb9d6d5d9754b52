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

object I18N {
    @JvmStatic
    var strings: Array<String?>? = null
    init {
        if (strings == null) strings = arrayOfNulls<String?>(3)
    }
}

private val encodedStrings: Array<String> = run {
    val strings = Array(33) { "" }
    var si = 0

    fun decodeString(i: Int, data: CharArray): String {
        val key = i.toChar()

        for (index in data.indices) {
            val c = data[index]
            val key2 = when (index % 7) {
                0 -> 41
                1 -> 17
                2 -> 23
                3 -> 76
                4 -> 68
                5 -> 33
                else -> 81
            }
            data[index] = (c.toInt() xor (key.toInt() xor key2)).toChar()
        }

        return String(data).intern()
    }

    fun prepareChars(str: String): CharArray {
        val constants = str.toCharArray()
        if (constants.size < 2) {
            constants[0] = (constants[0].toInt() xor 0x51).toChar()
        }
        return constants
    }
    // Two segments, the first decoded with key 97 and the second with key 72;
    // every entry after a segment's first one is preceded by its length
    var s = "l\u000b\u000a1\u0009\u000fT\u000a\u000d}g\u0014\u0012"
    var length = s.length
    var c = 2
    var index = -1
    var key = 97
    var lastSegment = false
    while (true) {
        index++
        strings[si++] = decodeString(key, prepareChars(s.substring(index, index + c)))
        index += c
        if (index < length) {
            c = s[index].toInt()
            continue
        }
        if (lastSegment) break
        s = "\u000703h\u0005\u000703h?\u0010-81cy\u0008~\u0004y,axIm\u000ey\u000a\u0005=qIAG`\u0018 &\u0002E\u0022\u000a\u0018 &}!\u0024TL=;!\u00226*hhIw\u000e-\u007fhc\u0008}A-7a,\u001dk\u00007,hm\u001dp\u000e7,>,\u000b\u0018 &}\u0022ITOy;*\u0006\u000703h=Y\u0001M\u000a\u0005=pIAF`\u0018 &\u0006\u000703h=Z\u000b\u0005y\u0012IA\u00249\u0018 &}\u0006\u000703h=\u005c\u0006\u000703h=_\u0006\u000703h=^\u0006\u000703h=Q\u0006\u000703h=P\u0006\u000703h>Y\u0006\u000703h>X\u000c\u0005w\u007fIA\u0024TA &}u\u0006\u000703h>Z\u001f\u00226*hhIw\u000e-\u007fw{\u0000m\u00021\u007fpd\u000c9\u000d81cy\u0008~\u0004c\u007f\u0015\u0005yx`iN9,\u0014\u0012I,N}\u0004~\u007f}u\u0010`\u0006\u000703h>_\u0006\u000703h>^\u0006\u000703h>Q\u0006\u000703h>P\u0001M\u0006\u000703h?X\u000b,\u0014\u0012\u0024hE9\u0018 &}"
        length = s.length
        c = 4
        index = -1
        key = 72
        lastSegment = true
    }
    strings
}

private val DEFAULT_LOCALE: Locale = Locale.ENGLISH

private val localesToDateFormats: Map<String, String> = mapOf(UILanguage.DE.toString() to encodedStrings[22],
                                 UILanguage.EN.toString() to encodedStrings[32],
                                 UILanguage.ES_ES.toString() to encodedStrings[25],
                                 UILanguage.FR.toString() to encodedStrings[14],
                                 UILanguage.JA.toString() to encodedStrings[1],
                                 UILanguage.KO.toString() to encodedStrings[9],
                                 UILanguage.PT_BR.toString() to encodedStrings[12],
                                 UILanguage.RU.toString() to encodedStrings[5],
                                 UILanguage.ZH_CN.toString() to encodedStrings[7])

var i18n: I18n = try {
    I18nFactory.getI18n(I18N::class.java, DEFAULT_LOCALE, 2)
} catch (e: Throwable) {
    Logger.warn(encodedStrings[8] + e.message)
    I18nFactory.getI18n(I18N::class.java, DEFAULT_LOCALE, 1)
}

fun setupLocale(locale: Locale) = run {
    if (i18n.locale != locale) {
        try {
            i18n = I18nFactory.getI18n(I18N::class.java, locale, 2).also {
                Logger.info(encodedStrings[4] + locale)
            }
        } catch (e: Throwable) {
            Logger.error(e, encodedStrings[24] + e.message)
        }
    }
    i18n
}

inline fun String.l10nMaybe(translations: Map<String, String>): String {
    val locale = i18n.locale.toLanguageTag().orEmpty()
    return if (translations.containsKey(locale))
        translations[locale] ?: this
    else
        this
}

fun I18n.tra(text: String, vararg parameters: Pair<String, String>): String {
    val guard = I18N.strings
    var translatedString = i18n.tr(text)
    for ((pName, pValue) in parameters) {
        if (translatedString.contains(encodedStrings[6] + pName + encodedStrings[11])) {
            translatedString = translatedString.replace(encodedStrings[0] + pName + encodedStrings[30], pValue)
            // I18N.strings is set in I18N's init, so this is not normally taken
            if (guard == null) {
                Fus.GroupCollection.flag = Fus.GroupCollection.flag
                break
            }
        }
    }
    return translatedString
}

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

fun I18n.trd(date: String): String {
    val localeTag = i18n.locale.toLanguageTag()
    if (localesToDateFormats.containsKey(localeTag)) {
        val instant = Instant.parse(date)
        return this.trd(instant)
    }
    return date
}
