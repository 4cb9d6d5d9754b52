/*
 * Represents one project entry with its paths, modification time, type, theme icons, the items
 * that can open it and its version-control records. Companion comparators order a feed with
 * favorites first. Callers reach the mutable open-item and VCS lists directly; merge folds in
 * another entry's items and deepCopy detaches both lists.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ApplicationIdAndChannel
import com.jetbrains.toolbox.datamodel.OpenItem
import com.jetbrains.toolbox.datamodel.ProjectType
import com.jetbrains.toolbox.datamodel.Theme
import com.jetbrains.toolbox.datamodel.VcsInfo
import java.time.Instant
import kotlinx.coroutines.runBlocking

/**
 * isRemote is derived from type unless passed explicitly, so any type other than Local counts as
 * remote.
 */
data class Project(
    val name: String,
    val fullPath: String,
    val displayPath: String,
    val lastModified: Instant,
    val type: ProjectType,
    val lightIconUrl: String = "",
    val darkIconUrl: String = "",
    private val openItems: MutableList<OpenItem> = ArrayList(),
    private val vcsInfo: MutableList<VcsInfo> = ArrayList(),
    var defaultOpenItemKey: ApplicationIdAndChannel =
        ApplicationIdAndChannel.empty,
    var favorite: Boolean = false,
    val isRemote: Boolean = type != ProjectType.Local,
) {
    companion object {
        /**
         * Ties between two favorites with equal names return 0.
         */
        val feedComparator: Comparator<Project> = object : Comparator<Project> {
            override fun compare(a: Project, b: Project): Int {
                return compareForFeed(a, b)
            }
        }

        // Newest first; projects with the same timestamp are ordered by name.
        fun compareByTime(a: Project, b: Project): Int {
            if (a.lastModified == b.lastModified) {
                return compareLexical(a, b)
            }

            return b.lastModified.compareTo(a.lastModified)
        }

        private fun compareLexical(a: Project, b: Project): Int {
            return a.name.compareTo(b.name)
        }

        // Favorites come first (sorted by name), the rest are sorted by time.
        private fun compareForFeed(
            a: Project,
            b: Project
        ): Int {
            if (a.favorite && b.favorite) {
                return compareLexical(a, b)
            } else if (a.favorite && !b.favorite) {
                // Any favorite precedes any non-favorite regardless of time.
                return -1
            } else if (!a.favorite && b.favorite) {
                return 1
            }

            return compareByTime(
                a,
                b
            )
        }
    }

    /**
     * Requested theme first, then light, then dark; e.g. Dark with only a light URL returns that
     * URL, and with neither set it returns an empty string.
     */
    fun getIconUrl(theme: Theme): String {
        if (theme == Theme.Light && lightIconUrl.length > 0) {
            return lightIconUrl
        } else if (theme == Theme.Dark && darkIconUrl.length > 0) {
            return darkIconUrl
        } else if (lightIconUrl.length > 0) {
            return lightIconUrl
        } else if (darkIconUrl.length > 0) {
            return darkIconUrl
        }

        return ""
    }

    fun merge(other: Project) {
        for (item in other.openItems) {
            appendOpenItem(item)
        }

        // Uninstalled items are dropped only when some item is installed; otherwise all stay.
        if (openItems.any { it.installed }) {
            openItems.removeIf { !it.installed }
        }
    }

    fun sortOpenItems() {
        openItems.sort()
    }

    fun appendOpenItem(item: OpenItem) {
        // Duplicates are judged by OpenItem equality.
        if (!openItems.contains(item)) {
            openItems.add(item)
        }
    }

    fun removeOpenItems() {
        openItems.clear()
    }

    fun openItems(): MutableList<OpenItem> {
        return openItems
    }

    fun hasVcs(): Boolean {
        return vcsInfo.isNotEmpty()
    }

    fun addVcsItem(info: VcsInfo) {
        // getRemoteUrl suspends, so runBlocking blocks the calling thread once per comparison; an
        // existing record with the same remote URL is replaced by the new one.
        vcsInfo.removeIf { runBlocking { it.getRemoteUrl() == info.getRemoteUrl() } }
        vcsInfo.add(info)
    }

    fun getVcsInfo(): MutableList<VcsInfo> {
        return vcsInfo
    }

    fun deepCopy(): Project {
        // A plain copy would share both lists; the OpenItem and VcsInfo objects themselves stay
        // shared.
        return copy(openItems = openItems.toMutableList(), vcsInfo = vcsInfo.toMutableList())
    }
}
