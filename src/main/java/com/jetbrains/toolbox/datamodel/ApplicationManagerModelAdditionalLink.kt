/*
 * Holds a link as three strings (type, name and URL text), with equality and hashing written out
 * over all three fields.
 */
package com.jetbrains.toolbox.datamodel

data class ApplicationManagerModelAdditionalLink (val type: String, val name: String, val link: String) {
    override fun toString(): String {
        return "ApplicationManagerModelBuild(type='$type', name='$name', link='$link')"
    }

    override fun hashCode(): Int {
        // Folds the fields in type, name, link order with multiplier 31, so swapping two field
        // values usually changes the hash.
        var result = type.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + link.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApplicationManagerModelAdditionalLink) return false

        if (type != other.type) return false
        if (name != other.name) return false
        if (link != other.link) return false

        return true
    }
}
