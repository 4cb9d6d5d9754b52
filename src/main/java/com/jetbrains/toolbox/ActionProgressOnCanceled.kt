/*
 * Returns true unless the progress state is both canceled and finished.
 */
package com.jetbrains.toolbox

internal class ActionProgressOnCanceled {
    public suspend fun invoke(progressState: ProgressState): Boolean =
        !progressState.isCanceled || !progressState.isFinished
}
