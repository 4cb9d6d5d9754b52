package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.ProgressData

/** An installed build in the applications model; [progress] is set while an action runs on it. */
data class ApplicationManagerModelLocalEntryModel(val feedItem: RemoteFeedItem, val progress: ProgressData? = null)
