/*
 * Makes the same card-to-card transfer call as runCardToCardTransfer, with more handling
 * afterwards. On success it also passes the currency to onSuccess and asks the notifications view
 * model to refresh unread items. On a rejection it treats the server message as a code and routes
 * "2fa" and "declined" to optional callbacks. The finally block always sets loading to false.
 */
package com.example.haliyakbank

import androidx.compose.runtime.MutableState

import com.example.haliyakbank.model.Card
import com.example.haliyakbank.network.ApiClient
import com.example.haliyakbank.ui.theme.NotificationsViewModel

suspend fun runCardTransferEntry(
    leadId: Int,
    token: String,
    from: Card,
    toDigits: String,
    onSuccess: (txId: Long, amountStr: String, currency: String?) -> Unit,
    currency: String?,
    notificationsVm: NotificationsViewModel,
    // обратные вызовы для 2FA и отклонения
    onNeed2FA: (() -> Unit)?,
    onDeclined: (() -> Unit)?,
    firstName: MutableState<String>,
    lastName: MutableState<String>,
    amount: MutableState<String>,
    serverMsg: MutableState<String?>,
    serverIsError: MutableState<Boolean>,
    loading: MutableState<Boolean>
) {
    try {
        val res = ApiClient.transferService.transferCardToCard(
            leadId = leadId,
            token = token,
            fromCardId = from.id,
            toCardPan16 = toDigits,
            firstName = firstName.value.trim(),
            lastName = lastName.value.trim(),
            amount = amount.value
        )

        if (res.isSuccessful && res.body() != null) {
            val body = res.body()!!
            // A null message becomes an empty string, so the code check below sees an empty string
            // and falls through to else.
            val msg = body.message.orEmpty()
            val txId = body.txId

            if (body.success && txId != null) {
                serverMsg.value = msg.ifBlank { "Перевод выполнен" }
                serverIsError.value = false
                onSuccess(txId, amount.value, currency)
                // This runs only after a successful transfer, and only after onSuccess has run.
                notificationsVm.refreshUnread(leadId, token)
            } else {
                // Matching ignores case but not whitespace: "2FA" matches "2fa", but " 2fa " does
                // not and is shown as is.
                val code = msg.lowercase()
                when (code) {
                    "2fa" -> {
                        // сервер явно требует 2FA
                        serverMsg.value = "Нужна двухфакторная авторизация"
                        serverIsError.value = true
                        // When the callback is null, the user sees only the message.
                        onNeed2FA?.invoke()
                    }
                    "declined" -> {
                        serverMsg.value = "Перевод отклонён"
                        serverIsError.value = true
                        onDeclined?.invoke()
                    }
                    else -> {
                        // Any unrecognised message is shown word for word. A blank one gets the
                        // generic text instead.
                        serverMsg.value = msg.ifBlank { "Перевод не выполнен" }
                        serverIsError.value = true
                    }
                }
            }
        } else {
            serverMsg.value = "Ошибка сервера (${res.code()})"
            serverIsError.value = true
        }
    } catch (e: Exception) {
        serverMsg.value = "Ошибка: ${e.message}"
        serverIsError.value = true
    } finally {
        // This runs after every branch and after any caught exception, so the button spinner
        // always stops.
        loading.value = false
    }
}
