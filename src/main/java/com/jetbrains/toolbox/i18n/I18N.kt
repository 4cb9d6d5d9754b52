package com.jetbrains.toolbox.i18n

object I18N {
    @JvmStatic
    var strings: Array<String?>? = null
    init {
        if (strings == null) strings = arrayOfNulls<String?>(3)
    }
}
