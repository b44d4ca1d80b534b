/*
 * Provides the wallet dialogs: opening an account in one of four currencies, ordering a card for
 * an account, and viewing a card with its PIN and phone settings. The first two only own the
 * remembered state (loading, error, choices) and a coroutine scope, which they hand to shared
 * content composables. Both ignore a dismiss request while loading is true. The card dialog reads
 * its settings when the card id changes and saves them on request. One suspend helper turns every
 * server answer into field values or a message.
 */
package com.example.haliyakbank

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.haliyakbank.api.CardSettingsResponse
import com.example.haliyakbank.api.SaveCardSettingsRequest
import com.example.haliyakbank.model.Account
import com.example.haliyakbank.model.Card
import com.example.haliyakbank.model.CardOrderRequest
import com.example.haliyakbank.network.ApiClient
import com.example.haliyakbank.ui.dialogs.AccountOpenDialogContent
import com.example.haliyakbank.ui.dialogs.CardOrderDialogContent
import com.example.haliyakbank.ui.dialogs.CurrencyOption
import com.example.haliyakbank.ui.dialogs.MessageBox
import com.example.haliyakbank.ui.dialogs.normalizeApiMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.runBlocking
import retrofit2.Response

/** The currencies in which the bank opens accounts. */
private val walletCurrencies = listOf(
    CurrencyOption("KZT", "Казахстанский тенге", "₸", "🇰🇿"),
    CurrencyOption("USD", "Доллар США", "$", "🇺🇸"),
    CurrencyOption("EUR", "Евро", "€", "🇪🇺"),
    CurrencyOption("RUB", "Российский рубль", "₽", "🇷🇺")
)

/**
 * Starts on the first listed currency. AccountOpenDialogContent receives every state, the scope,
 * the currency list and onOpened.
 */
@Composable
fun AccountOpenDialog(leadId: Int, onDismiss: () -> Unit, onOpened: () -> Unit) {
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val selectedCurrency = remember { mutableStateOf(walletCurrencies.first().code) }
    val scope = rememberCoroutineScope()
    // Back and outside taps do nothing while a request is loading.
    Dialog(onDismissRequest = { if (!isLoading.value) onDismiss() }) {
        Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(22.dp), shadowElevation = 16.dp) {
            Box(Modifier.verticalScroll(rememberScrollState())) {
                AccountOpenDialogContent(onDismiss, isLoading, errorMessage, walletCurrencies, selectedCurrency, scope, leadId, onOpened)
            }
        }
    }
}

/**
 * Defaults to the "blue" design and the "visa" system. Both states go to the content and are read
 * again inside onCreated, so the order carries the latest choice.
 */
@Composable
fun CardOrderDialog(leadId: Int, token: String, account: Account, onDismiss: () -> Unit, onOrdered: () -> Unit) {
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val design = remember { mutableStateOf("blue") }
    val system = remember { mutableStateOf("visa") }
    // The content calls onCreated inside its coroutine and takes a return as success, so the order
    // runs there to its end: on IO, not on the main thread.
    val scope = rememberCoroutineScope { Dispatchers.IO }
    // usePlatformDefaultWidth = false lets the Surface below fill the whole screen instead of the
    // platform's dialog width.
    Dialog(
        onDismissRequest = { if (!isLoading.value) onDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(Modifier.fillMaxSize()) {
            CardOrderDialogContent(
                onDismiss, isLoading, errorMessage, account.id, account.currency, design, system, scope, leadId, token,
                onCreated = {
                    val res = runBlocking {
                        // runBlocking holds the calling thread until the order call returns. A
                        // result without success is thrown as an exception that carries the
                        // normalized message, so onOrdered runs only after success.
                        ApiClient.cardOrderApi.orderCard(CardOrderRequest(leadId, account.id, design.value, system.value, token))
                    }
                    if (!res.success) throw IllegalStateException(normalizeApiMessage(res.message))
                    onOrdered()
                }
            )
        }
    }
}

/** A card of the wallet: its number (masked), expiry and status, and its PIN code and phone, read and saved at the server. */
@Composable
fun CardDetailsDialog(leadId: Int, token: String, card: Card, onDismiss: () -> Unit) {
    var pin by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    // Starts as true, so the fields and Save stay disabled until the first read comes back.
    var loading by remember { mutableStateOf(true) }
    var message by remember { mutableStateOf<String?>(null) }
    var isError by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Takes the server's answer: the settings it holds, or its refusal as the message, on the
    // main thread where the dialog reads them.
    suspend fun settings(call: suspend () -> Response<CardSettingsResponse>, done: String?) = withContext(Dispatchers.Main) {
        // Switching to Main lets the helper be called from any scope. loading spans the whole
        // call, which keeps the fields and Save disabled meanwhile.
        loading = true
        try {
            val res = call()
            val body = res.body()
            // Needs both an HTTP success and the body's own flag. The fields then take the
            // server's values, or become blank where a value is absent.
            if (res.isSuccessful && body?.success == true) {
                pin = body.pin_code.orEmpty()
                phone = body.phone.orEmpty()
                // done is null for the first read, so loading shows no message. After a save, the
                // server's message wins and done fills in when there is none.
                message = done?.let { body.message ?: it }
                isError = false
            } else {
                // Without a body message the text carries the HTTP status, for example "Ошибка
                // сервера: 500", before normalizeApiMessage receives it.
                message = normalizeApiMessage(body?.message ?: "Ошибка сервера: ${res.code()}")
                isError = true
            }
        } catch (e: Exception) {
            // Any exception thrown by the call lands here with its own message, or with a fallback
            // when it has none.
            message = "Ошибка сети: ${e.message ?: "попробуйте позже"}"
            isError = true
        }
        // Runs after success, refusal and a caught exception alike, re-enabling the fields and
        // Save.
        loading = false
    }

    // Keyed on the card id, so showing another card reloads its settings. The id is widened to
    // Long for the API.
    LaunchedEffect(card.id) {
        settings({ ApiClient.cardSettingsApi.getCardSettings(leadId, token, card.id.toLong()) }, null)
    }

    Dialog(onDismissRequest = onDismiss) {
        Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(22.dp), shadowElevation = 16.dp) {
            Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
                Text(
                    "${card.payment_system.uppercase()} •••• ${card.card_number.takeLast(4)}",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.height(12.dp))
                // Only the first four and last four digits show: 4400430012345671 shows as "4400
                // •••• •••• 5671".
                CardInfoRow("Номер карты", card.card_number.take(4) + " •••• •••• " + card.card_number.takeLast(4))
                // exp_year % 100 keeps the last two digits of the year, and both parts are
                // zero-padded to two digits.
                CardInfoRow("Срок действия", "%02d/%02d".format(card.exp_month, card.exp_year % 100))
                // status is a string. Non-numeric text counts as 0, and only values of 2 and above
                // show as active.
                CardInfoRow("Статус", if ((card.status.toIntOrNull() ?: 0) >= 2) "Активна" else "Не активна")
                Spacer(Modifier.height(16.dp))
                Text("Настройки карты", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(8.dp))
                // The PIN keeps only digits, four at most, so pasted text loses everything else.
                // The phone field below takes any text as typed.
                OutlinedTextField(
                    value = pin,
                    onValueChange = { pin = it.filter(Char::isDigit).take(4) },
                    label = { Text("PIN-код") },
                    singleLine = true,
                    enabled = !loading,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = phone,
                    onValueChange = { phone = it },
                    label = { Text("Телефон") },
                    singleLine = true,
                    enabled = !loading,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    modifier = Modifier.fillMaxWidth()
                )
                message?.let {
                    Spacer(Modifier.height(10.dp))
                    MessageBox(it, isError)
                }
                Spacer(Modifier.height(16.dp))
                Row {
                    OutlinedButton(onClick = onDismiss, modifier = Modifier.weight(1f), shape = RoundedCornerShape(14.dp)) { Text("Закрыть") }
                    Spacer(Modifier.width(10.dp))
                    // Sends the current PIN and phone. A successful reply refills both fields with
                    // what the server returns.
                    Button(
                        onClick = {
                            scope.launch {
                                val req = SaveCardSettingsRequest(leadId, token, card.id.toLong(), pin, phone)
                                settings({ ApiClient.cardSettingsApi.saveCardSettings(req) }, "Настройки сохранены")
                            }
                        },
                        enabled = !loading,
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(14.dp)
                    ) { Text("Сохранить") }
                }
            }
        }
    }
}

/**
 * A label that takes the free width on the left, with its value in bold on the right.
 */
@Composable
private fun CardInfoRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(label, color = Color(0xFF6B7280), modifier = Modifier.weight(1f))
        Text(value, fontWeight = FontWeight.SemiBold)
    }
}
