/*
 * Checks how ModelJson picks the installed entry that matches one of a remote entry's installed
 * builds.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel as Local
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteEntryModel
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class ModelJsonTest {
    /**
     * Progress data that sets apart the entry built with it from the other matches.
     */
    private val progress = ProgressData("a", "Install", 1, 2, 0, ActionProgress.ProgressType.Determinate, false, true, "", emptyList())
    private val remote = ApplicationManagerModelRemoteEntryModel(feedItem(), listOf("261.100"))

    @Test
    fun `installed builds are looked up in local, then auto, then manual entries`() {
        val first = Local(feedItem())
        val last = Local(feedItem())
        val busy = Local(feedItem(), progress)
        val other = Local(feedItem(build = "1.0"))
        // Among matches, the last one wins unless one has progress; local entries are searched
        // before auto ones, and manual ones only when neither local nor auto has a match.
        assertSame(last, ModelJson(local = listOf(first, other, last)).matchLocalEntry(remote))
        assertSame(busy, ModelJson(local = listOf(first, busy, last)).matchLocalEntry(remote))
        assertSame(last, ModelJson(local = listOf(other), auto = listOf(first, last), manual = listOf(busy)).matchLocalEntry(remote))
        assertSame(busy, ModelJson(auto = listOf(other), manual = listOf(busy)).matchLocalEntry(remote))
        // An empty list of installed builds, or no entry with a listed build, gives null.
        assertNull(ModelJson(local = listOf(first)).matchLocalEntry(remote.copy(installedBuilds = emptyList())))
        assertNull(ModelJson(local = listOf(other)).matchLocalEntry(remote))
    }
}
