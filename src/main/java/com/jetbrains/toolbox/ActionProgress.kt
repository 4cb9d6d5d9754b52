package com.jetbrains.toolbox

/** The progress of a long action, reported while it runs. */
interface ActionProgress {
    enum class ProgressType { Determinate, Indeterminate }
}
