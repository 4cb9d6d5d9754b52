package com.jetbrains.toolbox.datamodel

import java.util.Locale
import kotlinx.serialization.Serializable

/** A language of the user interface; its text is its locale's language tag. */
@Serializable
enum class UILanguage(val locale: Locale) {
    EN(Locale.ENGLISH),
    DE(Locale.GERMAN),
    ES_ES(Locale.forLanguageTag("es-ES")),
    FR(Locale.FRENCH),
    JA(Locale.JAPANESE),
    KO(Locale.KOREAN),
    RU(Locale.forLanguageTag("ru")),
    ZH_CN(Locale.SIMPLIFIED_CHINESE),
    PT_BR(Locale.forLanguageTag("pt-BR"));

    override fun toString(): String = locale.toLanguageTag()
}
