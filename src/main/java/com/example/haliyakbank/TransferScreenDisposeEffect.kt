/*
 * Runs when the transfer screen's effect leaves composition, marking the screen as no longer alive
 * and cancelling pending jobs.
 */
package com.example.haliyakbank

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

internal class TransferScreenDisposeEffect(
    private val isScreenAlive: MutableState<Boolean>,
    private val loadJob: MutableState<Job?>,
    private val receiptJob: MutableState<Job?>
) : DisposableEffectResult {
    override fun dispose() {
        isScreenAlive.value = false
        // Safe calls skip null jobs; the states are then cleared so they stop holding cancelled
        // jobs.
        loadJob.value?.cancel()
        receiptJob.value?.cancel()
        loadJob.value = null
        receiptJob.value = null
    }
}
