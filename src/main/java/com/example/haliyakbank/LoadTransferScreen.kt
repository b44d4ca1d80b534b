/*
 * Loads what a transfer screen shows for one lead by fetching accounts, then cards, then the
 * user's name in sequence, and writes each result into the caller's Compose state holders.
 * isScreenAlive is checked before starting and after each network call, so nothing is written or
 * shown once it turns false. Failed calls leave the existing state unchanged, and some also show a
 * short toast.
 */
package com.example.haliyakbank

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.haliyakbank.model.Account
import com.example.haliyakbank.model.Card
import com.example.haliyakbank.network.ApiClient
import com.example.haliyakbank.util.isNetworkAvailable

suspend fun loadTransferScreen(
    isScreenAlive: MutableState<Boolean>,
    context: Context,
    leadId: Int,
    userAccounts: MutableState<List<Account>>,
    userCards: MutableState<List<Card>>,
    firstName: MutableState<String>,
    lastName: MutableState<String>
) {
    if (!isScreenAlive.value) return

    if (!isNetworkAvailable(context)) {
        if (isScreenAlive.value) {
            Toast.makeText(context, "Нет интернета", Toast.LENGTH_SHORT).show()
        }
        return
    }

    try {
        // A failed or empty account response is ignored silently, so the previous account list
        // stays.
        val accRes = ApiClient.accountService.getAccounts(leadId)
        if (!isScreenAlive.value) return

        if (accRes.isSuccessful && accRes.body() != null) {
            userAccounts.value = accRes.body()!!.accounts.map { it.toModel() }
        }

        val cardRes = ApiClient.cardApiService.getUserCardsSuspend(leadId)
        if (!isScreenAlive.value) return

        if (cardRes.success) {
            // Only cards whose status parses to 2 or more are kept; a null or non-numeric status
            // counts as 0, so "3" stays while "1" or "x" is dropped.
            val cards = (cardRes.cards ?: emptyList())
                .filter { (it.status?.toIntOrNull() ?: 0) >= 2 }

            userCards.value = cards
        } else {
            if (isScreenAlive.value && userCards.value.isEmpty()) {
                Toast.makeText(context, "Нет доступных карт для перевода", Toast.LENGTH_SHORT)
                    .show()
            }
        }

        val response = ApiClient.userApiService.getUserById(leadId)
        if (!isScreenAlive.value) return

        if (response.isSuccessful && response.body() != null) {
            val u = response.body()!!
            firstName.value = u.firstname
            lastName.value = u.lastname
        } else {
            if (isScreenAlive.value) {
                Toast.makeText(context, "Не удалось загрузить данные пользователя", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    } catch (e: Exception) {
        // Any exception skips the remaining requests, but results already written stay in place.
        if (isScreenAlive.value) {
            Toast.makeText(context, "Ошибка: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
