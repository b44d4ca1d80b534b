/*
 * Runs the account-open request on the IO dispatcher and writes the outcome into shared Compose
 * state. On success it calls onDismiss and then onAccountCreated; otherwise it stores a message
 * for display.
 */
package com.example.haliyakbank.ui.dialogs

import androidx.compose.runtime.MutableState
import com.example.haliyakbank.network.openAccountApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun submitAccountOpen(
    onDismiss: () -> Unit,
    onAccountCreated: () -> Unit,
    userId: Int,
    selectedCurrency: MutableState<String>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
) {
    try {
        val result = withContext(Dispatchers.IO) {
            openAccountApi(userId, selectedCurrency.value)
        }
        // Loading is cleared on the success, failure and exception paths alike.
        isLoading.value = false
        if (result.success) {
            onDismiss()
            onAccountCreated()
        } else {
            errorMessage.value = normalizeApiMessage(result.message)
        }
    } catch (e: Exception) {
        isLoading.value = false
        // A null exception message falls back to a generic try-later hint.
        errorMessage.value = "Ошибка сети: ${e.message ?: "попробуйте позже"}"
    }
}
