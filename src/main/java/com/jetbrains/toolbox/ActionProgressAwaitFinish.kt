/*
 * Returns true, meaning keep waiting, while the given progress state is not finished.
 */
package com.jetbrains.toolbox

internal class ActionProgressAwaitFinish {
    public suspend fun invoke(progressState: ProgressState): Boolean = !progressState.isFinished
}
