/*
 * Holds a serializable pair of a source and a token type, written under the keys "type" and
 * "token_type", with two ready-made instances and two string constants kept in the companion.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Authenticator(
    @SerialName("type")
    val source: String,
    @SerialName("token_type")
    val tokenType: String
) {
    companion object {
        const val JETBRAINS_ACCOUNT = "kincY%i16"
        const val ENTERPRISE = "X<+[.whd)Ij/@-"

        val JBA: Authenticator = Authenticator(
            "abcgb)Qk",
            "ebYqt=׳5lpj%{+-[}*\u0213יjexB˘2s(|)ˉ/_ߤҎҚυBLwƁ\u06DDx͓#<,_Ι}l_/ˎͯK\"(T\u00AD"
        )
        /**
         * Its source string is the same text as the ENTERPRISE constant.
         */
        val Enterprise: Authenticator = Authenticator(
            "X<+[.whd)Ij/@-",
            "ebYqt=׳5lpj%{+-[}*\u0213יjexB˘2s(|)ˉ/_ߤҎҚυBLwƁ\u06DDx͓#<,_Ι}l_/ˎͯK\"(T\u00AD"
        )
    }
}
