package com.jetbrains.toolbox.datamodel

/** A feed's build in the applications model, with the builds of it that are installed. */
data class ApplicationManagerModelRemoteEntryModel(val feedItem: RemoteFeedItem, val installedBuilds: List<String> = emptyList())
