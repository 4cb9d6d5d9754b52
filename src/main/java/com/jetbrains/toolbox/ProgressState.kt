package com.jetbrains.toolbox

/** The state of an action's progress. */
data class ProgressState(val isFinished: Boolean, val isCanceled: Boolean)
