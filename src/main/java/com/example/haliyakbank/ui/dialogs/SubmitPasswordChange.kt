/*
 * Sends a password change for one user and reports the result through shared Compose states. The
 * passwords are trimmed before they are sent. The body's success flag chooses a normal or an error
 * message, and a failed response or a missing body shows the status code. Cancellation is
 * rethrown, and loading is set false in every case.
 */
package com.example.haliyakbank.ui.dialogs

import androidx.compose.runtime.MutableState
import com.example.haliyakbank.network.ApiClient
import java.util.concurrent.CancellationException

suspend fun submitPasswordChange(
    leadId: Int,
    token: String,
    oldPass: MutableState<String>,
    newPass: MutableState<String>,
    serverMsg: MutableState<String?>,
    serverIsError: MutableState<Boolean>,
    loading: MutableState<Boolean>
) {
    try {
        val body = mapOf(
            "user_id" to leadId.toString(),
            "token" to token,
            "old_password" to oldPass.value.trim(),
            "new_password" to newPass.value.trim()
        )
        val res = ApiClient.profileApiService.changePassword(body)
        // A successful status with a null body falls to the else branch, so 200 without a body
        // shows "Ошибка сервера (200)".
        if (res.isSuccessful && res.body() != null) {
            val data = res.body()!!
            val msg = data.message ?: ""
            if (data.success) {
                serverMsg.value = if (msg.isBlank()) "Пароль изменён" else msg
                serverIsError.value = false
            } else {
                serverMsg.value = if (msg.isBlank()) "Не удалось сменить пароль" else msg
                serverIsError.value = true
            }
        } else {
            serverMsg.value = "Ошибка сервера (${res.code()})"
            serverIsError.value = true
        }
    } catch (e: CancellationException) {
        // Coroutine cancellation must propagate, not be shown as an error
        throw e
    } catch (e: Exception) {
        // A null exception message appears as the text "null".
        serverMsg.value = "Ошибка: ${e.message}"
        serverIsError.value = true
    } finally {
        loading.value = false
    }
}
