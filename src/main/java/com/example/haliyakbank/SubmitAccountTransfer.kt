/*
 * Sends one bank transfer from the form's state holders and writes the outcome back into them. The
 * recipient text fields are trimmed and sent with the account id and amount; a successful body
 * carrying a transaction id calls onSuccess and refreshes unread notifications. A failed body's
 * message chooses between the 2FA path, the declined path and a plain error text. Every exit fills
 * serverMsg and serverMsgIsError, except cancellation, and every exit resets loading to false.
 */
package com.example.haliyakbank

import androidx.compose.runtime.MutableState
import com.example.haliyakbank.model.Account
import com.example.haliyakbank.network.ApiClient
import com.example.haliyakbank.ui.theme.NotificationsViewModel
import kotlinx.coroutines.CancellationException

suspend fun submitAccountTransfer(
    leadId: Int,
    token: String,
    fromAcc: Account,
    onSuccess: (txId: Long, amount: String, currency: String) -> Unit,
    notificationsVm: NotificationsViewModel,
    onNeed2FA: (() -> Unit)?,
    onDeclined: (() -> Unit)?,
    toAccount: MutableState<String>,
    bic: MutableState<String>,
    bankName: MutableState<String>,
    firstName: MutableState<String>,
    lastName: MutableState<String>,
    amount: MutableState<String>,
    serverMsg: MutableState<String?>,
    serverMsgIsError: MutableState<Boolean>,
    selectedFrom: MutableState<Account?>,
    loading: MutableState<Boolean>
) {
    // Only cancellation escapes this function; any other exception is turned into an error message
    // below.
    try {
        val res = ApiClient.transferService.bankTransfer(
            leadId      = leadId,
            token       = token,
            fromAccountId = fromAcc.id,
            toAccountNumber = toAccount.value.trim(),
            bik         = bic.value.trim(),
            bankName    = bankName.value.trim(),
            firstName   = firstName.value.trim(),
            lastName    = lastName.value.trim(),
            amount      = amount.value
        )

        // A 2xx response with an empty body counts as a server error and shows its status code.
        if (res.isSuccessful && res.body() != null) {
            val body = res.body()!!
            val msg  = body.message ?: ""

            // A body with success true but no txId still takes the failure branch.
            if (body.success && body.txId != null) {
                serverMsg.value = if (msg.isBlank()) "Перевод выполнен" else msg
                serverMsgIsError.value = false
                onSuccess(
                    body.txId.toLong(),
                    amount.value,
                    selectedFrom.value?.currency ?: "USD"
                )
                notificationsVm.refreshUnread(leadId, token)
            } else {
                // The whole message is compared case-insensitively, so "2FA" matches here, but
                // "2fa required" falls to else and is shown as received.
                when (msg.lowercase()) {
                    "2fa" -> {
                        serverMsg.value = "Нужна двухфакторная авторизация"
                        serverMsgIsError.value = true
                        onNeed2FA?.invoke()
                    }
                    "declined" -> {
                        serverMsg.value = "Перевод отклонён"
                        serverMsgIsError.value = true
                        onDeclined?.invoke()
                    }
                    else -> {
                        // A blank server message falls back to the same declined text as the
                        // "declined" case, without calling onDeclined.
                        serverMsg.value = msg.ifBlank { "Перевод отклонён" }
                        serverMsgIsError.value = true
                    }
                }
            }
        } else {
            serverMsg.value = "Ошибка сервера (${res.code()})"
            serverMsgIsError.value = true
        }
    } catch (e: CancellationException) {
        // CancellationException is itself an Exception, so without this rethrow the generic catch
        // would swallow cancellation.
        throw e
    } catch (e: Exception) {
        serverMsg.value = "Ошибка: ${e.message}"
        serverMsgIsError.value = true
    } finally {
        // This runs after a rethrown cancellation too, so the spinner never stays on.
        loading.value = false
    }
}
