/*
 * Sends a card-to-card transfer built from the form state and reports the result back through the
 * same MutableState holders the screen reads. Nothing here sets loading to true, but the finally
 * block always sets it to false. A transfer succeeds only with a transaction id, which goes to
 * onSuccess with the amount text. Any other outcome puts an error text in serverMsg.
 */
package com.example.haliyakbank

import androidx.compose.runtime.MutableState

import com.example.haliyakbank.model.Card
import com.example.haliyakbank.network.ApiClient

suspend fun runCardToCardTransfer(
    leadId: Int,
    token: String,
    card: Card,
    toCardDigits: String,
    onSuccess: (txId: Long, amountStr: String) -> Unit,
    firstName: MutableState<String>,
    lastName: MutableState<String>,
    amount: MutableState<String>,
    serverMsg: MutableState<String?>,
    serverIsError: MutableState<Boolean>,
    loading: MutableState<Boolean>
) {
    // Exceptions from the call are caught and shown as "Ошибка: " plus their message, so they do
    // not reach the caller.
    try {
        val res = ApiClient.transferService.transferCardToCard(
            leadId = leadId,
            token = token,
            fromCardId = card.id,
            toCardPan16 = toCardDigits,
            firstName = firstName.value.trim(),
            lastName = lastName.value.trim(),
            amount = amount.value
        )
        if (res.isSuccessful && res.body() != null) {
            val body = res.body()!!
            val msg = body.message ?: ""
            val txId = body.txId
            // The success flag alone is not enough: success=true with txId=null falls into the
            // else branch and shows "Перевод отклонён" when the message is blank.
            if (body.success && txId != null) {
                serverMsg.value = msg.ifBlank { "Перевод выполнен" }
                serverIsError.value = false
                // Names are trimmed before sending, but the amount is passed to onSuccess exactly
                // as typed.
                onSuccess(txId, amount.value)
            } else {
                serverMsg.value = msg.ifBlank { "Перевод отклонён" }
                serverIsError.value = true
            }
        } else {
            // This branch covers a non-2xx status or an empty body. For example, an HTTP 500
            // response shows "Ошибка сервера (500)".
            serverMsg.value = "Ошибка сервера (${res.code()})"
            serverIsError.value = true
        }
    } catch (e: Exception) {
        serverMsg.value = "Ошибка: ${e.message}"
        serverIsError.value = true
    } finally {
        loading.value = false
    }
}
