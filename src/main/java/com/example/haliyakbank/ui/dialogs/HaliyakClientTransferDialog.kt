/*
 * Runs a two-step money transfer to another client inside a modal dialog: the user first looks up
 * a recipient by phone, then picks a source account and enters an amount. All state lives in
 * remembered Compose variables inside HaliyakClientTransferDialog, and `step` decides which half
 * of the dialog is drawn. A successful lookup through ApiClient.haliyakTransferService fills the
 * found-recipient fields and switches `step` to TRANSFER. validateTransfer then gates each
 * transfer request, whose outcome either reloads notifications and calls onSuccess, or is shown
 * through MessageBox. AccountSelectorDialog, MessageBox and InfoHintM3 are the building blocks the
 * dialog draws on.
 */
package com.example.haliyakbank.ui.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.haliyakbank.model.Account
import com.example.haliyakbank.model.FindClientByPhoneRequest
import com.example.haliyakbank.model.PerformClientTransferRequest
import com.example.haliyakbank.network.ApiClient
import com.example.haliyakbank.ui.theme.NotificationsViewModel
import com.example.haliyakbank.ui.theme.NotificationsViewModelFactory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.Locale

/**
 * Keeps only digits and cuts the result to 15 characters, so "+7 (912) 345-67-89" becomes
 * "79123456789". Because the phone field passes every edit through here, the stored phone never
 * holds a plus sign, spaces or more than 15 digits.
 */
fun formatPhoneDigits(input: String): String =
    input.filter { it.isDigit() }.take(15)

/**
 * Turns the lookup's error code into the text shown to the user. Only "phone_not_unique" uses the
 * server's hint, and only when the hint is non-null. A null or unknown code falls through to the
 * generic not-found message.
 */
fun mapFindClientError(code: String?, hint: String?): String {
    return when (code) {
        "phone_not_unique" -> hint ?: "Найдено несколько клиентов с таким телефоном. Обратитесь в поддержку."
        "not_found"        -> "Клиент с таким номером не найден"
        "same_user"        -> "Нельзя переводить самому себе"
        "invalid_phone"    -> "Введите корректный номер телефона"
        "no_main_account"  -> "У получателя нет основного счёта"
        "bad_auth"         -> "Сессия устарела. Войдите заново."
        "server_error"     -> "Ошибка сервера. Попробуйте позже."
        else               -> "Клиент не найден или произошла ошибка"
    }
}

/** ===== UI ===== */
@Composable
fun HaliyakClientTransferDialog(
    leadId: Int,
    token: String,
    accounts: List<Account>,
    initialAccount: Account? = null,
    onBack: () -> Unit,
    onDismiss: () -> Unit,
    onSuccess: (fromAccountId: Long, newBalance: String, chargedCurrency: String) -> Unit
) {
    // Chooses which half of the dialog is drawn. It moves to TRANSFER only after a successful
    // lookup in findClient, and moves back to PHONE only through the Back button on the transfer
    // step.
    var step by remember { mutableStateOf(Step.PHONE) }
    var showSelector by remember { mutableStateOf(false) }
    // The source account starts as initialAccount and is changed only from AccountSelectorDialog.
    // While it is null, validateTransfer refuses to send.
    var selectedAccount: Account? by remember { mutableStateOf(initialAccount) }

    var phone by remember { mutableStateOf("") }
    var phoneErr: String? by remember { mutableStateOf(null) }

    // Recipient data copied from a successful lookup. These values are overwritten only by a later
    // successful lookup, so they stay set after the user returns to the phone step.
    var foundClientId: Int? by remember { mutableStateOf(null) }
    var foundFirstName: String? by remember { mutableStateOf(null) }
    var foundLastName: String? by remember { mutableStateOf(null) }
    var foundPhone: String? by remember { mutableStateOf(null) }

    // The recipient's account id must be non-null before validateTransfer allows a request. The
    // number and currency default to empty strings when the server omits them.
    var foundToAccountId: Int? by remember { mutableStateOf(null) }
    var foundToAccountNumber by remember { mutableStateOf("") }
    var foundToCurrency by remember { mutableStateOf("") }

    var amount by remember { mutableStateOf("") }
    var amountErr: String? by remember { mutableStateOf(null) }

    // A single message slot shared by both steps. serverIsError decides whether MessageBox draws
    // it in red with an error icon or in blue with an info icon.
    var serverMsg: String? by remember { mutableStateOf(null) }
    var serverIsError by remember { mutableStateOf(true) }
    // Set to true for the length of every network call. It disables the inputs, the close button
    // and the Back buttons, and shows progress on the primary button.
    var loading by remember { mutableStateOf(false) }

    val focus = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    // The notifications view model is built from ApiClient.notificationsApi. It is reloaded with
    // the same token after each successful transfer.
    val notificationsVm: NotificationsViewModel =
        viewModel(factory = NotificationsViewModelFactory(ApiClient.notificationsApi))

    /** ===== helpers ===== */
    // With no account selected, the currency label falls back to "USD".
    fun currencyOfSelected(): String = selectedAccount?.currency ?: "USD"
    // Formats the balance with US grouping and then swaps the commas for spaces. For example,
    // 1234567.5 becomes "1,234,567.50" and then "1 234 567.50". With no account selected it shows
    // "0.00".
    fun balanceTextOfSelected(): String {
        val b = try { selectedAccount?.balance ?: 0.0 } catch (_: Exception) { 0.0 }
        return "%,.2f".format(Locale.US, b).replace(",", " ")
    }

    // Clears the phone error and the server message before it checks, so an old message never
    // outlives a new attempt. It returns false, with a message under the field, when the digit
    // count falls outside 10 to 15.
    fun validatePhoneOnly(): Boolean {
        phoneErr = null
        serverMsg = null
        val p = phone.trim().filter { it.isDigit() }
        // Since formatPhoneDigits already caps input at 15 digits, in practice only the lower
        // bound can fail here. For example, 9 digits fails and 11 digits passes.
        if (p.length !in 10..15) {
            phoneErr = "Телефон: 10–15 цифр"
            return false
        }
        return true
    }

    /** ===== sending ===== */
    suspend fun findClient() {
        // A network failure or an unreadable reply is shown in the message box, as the transfer does.
        val res = try {
            // Sends only the digits of the phone, together with leadId and token.
            ApiClient.haliyakTransferService.findClientByPhone(
                FindClientByPhoneRequest(leadId, token, phone.filter { it.isDigit() })
            )
        } catch (e: Exception) {
            // Coroutine cancellation is rethrown so the launching scope can stop normally. Any
            // other exception becomes a message: an IOException gets the network text, and
            // everything else gets the server-error text.
            if (e is CancellationException) throw e
            serverMsg = if (e is IOException) "Сеть недоступна. Проверьте подключение." else "Ошибка сервера. Попробуйте позже."
            serverIsError = true
            return
        }
        // A non-2xx reply or an empty body shows the HTTP status. For example, a 500 reply shows
        // the server-error text followed by "(500)".
        if (!res.isSuccessful || res.body() == null) {
            serverMsg = "Ошибка сервера (${res.code()})"
            serverIsError = true
            return
        }
        val body = res.body()
        val client = body?.client
        // The recipient is accepted only when the server reports success and includes a client
        // object. If success is true but the client is missing, the mapped error message is shown
        // instead.
        if (body?.success == true && client != null) {
            foundClientId = client.id
            // When the server gives no phone, the digits the user typed are used so the header can
            // still show a number.
            foundPhone = client.phone ?: phone.filter { it.isDigit() }
            foundFirstName = client.firstName.orEmpty()
            foundLastName = client.lastName.orEmpty()
            foundToAccountId = client.accountId
            foundToAccountNumber = client.accountNumber.orEmpty()
            foundToCurrency = client.currency.orEmpty()

            // Switching the step here also clears any earlier error, so the transfer screen opens
            // with an empty message box.
            step = Step.TRANSFER
            serverMsg = null
            serverIsError = false
        } else {
            // The server's `message` field is used as the error code for mapFindClientError.
            serverMsg = mapFindClientError(body?.message, body?.hint)
            serverIsError = true
        }
    }

    // Runs its checks in a fixed order and stops at the first failure. Missing recipient or
    // source-account problems go to the shared message box, while amount problems go under the
    // amount field.
    fun validateTransfer(): Boolean {
        amountErr = null
        serverMsg = null
        if (foundToAccountId == null) {
            serverMsg = "Не удалось определить счёт получателя"
            serverIsError = true
            return false
        }
        if (selectedAccount == null) {
            serverMsg = "Выберите счёт списания"
            serverIsError = true
            return false
        }
        if (foundClientId == null) {
            serverMsg = "Сначала найдите получателя по телефону"
            serverIsError = true
            return false
        }
        // The amount filter allows several dots, so "1.2.3" fails to parse and is rejected here.
        // Zero and negative values are rejected as well.
        val value = amount.toDoubleOrNull()
        if (value == null || value <= 0) {
            amountErr = "Введите корректную сумму"
            return false
        }
        // Compares against the selected account's balance. For example, with a balance of 100.0,
        // an amount of "150" is rejected for insufficient funds, while "100" passes.
        val balance = try { selectedAccount?.balance ?: 0.0 } catch (_: Exception) { 0.0 }
        if (value > balance) {
            amountErr = "Недостаточно средств на счёте"
            return false
        }
        return true
    }

    // The transfer account picker is drawn outside this Dialog, further below, so it opens as a
    // separate dialog above this one.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            shape = RoundedCornerShape(20.dp),
            tonalElevation = 0.dp,
            shadowElevation = 18.dp,
            color = Color.White,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp)
        ) {
            Column(Modifier.padding(18.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Как хотите перевести?", style = MaterialTheme.typography.titleMedium, color = Color(0xFF101828))
                    Spacer(Modifier.weight(1f))
                    // Closing is blocked while a request is running.
                    IconButton(onClick = { onDismiss() }, enabled = !loading, modifier = Modifier.size(28.dp)) {
                        Icon(Icons.Filled.Close, contentDescription = null, tint = Color(0xFF667085))
                    }
                }

                Spacer(Modifier.height(12.dp))

                // The phone step and the transfer step share the same state. Only the one chosen
                // by `step` is composed.
                if (step == Step.PHONE) {


                    Spacer(Modifier.height(10.dp))
                    // Each edit clears both the phone error and the server message, so feedback
                    // disappears as soon as the user types.
                    M3PhoneTextField(
                        value = phone,
                        onValueChange = { phone = formatPhoneDigits(it); serverMsg = null; phoneErr = null },
                        label = "Номер телефона",
                        placeholder = "+7XXXXXXXXXX",
                        isError = phoneErr != null,
                        supportingText = phoneErr,
                        enabled = !loading,
                        onPrimaryAction = {
                            focus.clearFocus()
                            if (validatePhoneOnly()) {
                                // The keyboard action and the Continue button run the same lookup.
                                // The finally block turns loading off whether findClient returns,
                                // shows an error, or is cancelled.
                                scope.launch {
                                    loading = true
                                    try {
                                        findClient()
                                    } finally { loading = false }
                                }
                            }
                        }
                    )

                    Spacer(Modifier.height(12.dp))
                    InfoHintM3(
                        title = "Как это работает?",
                        text = "Введите номер телефона получателя — мы проверим его в системе. После этого укажите сумму перевода."
                    )

                    // The message box is shown only when there is non-blank text. `!!` relies on
                    // the check just above.
                    if (!serverMsg.isNullOrBlank()) {
                        Spacer(Modifier.height(8.dp))
                        MessageBox(text = serverMsg!!, isError = serverIsError)
                    }

                    Spacer(Modifier.height(16.dp))

                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        // This Back button leaves the dialog through onBack, while the transfer
                        // step's Back button only returns to the phone step.
                        M3SecondaryButton(text = "Назад", enabled = !loading, onClick = onBack)
                        Spacer(Modifier.weight(1f))
                        M3PrimaryButton(
                            text = "Продолжить",
                            loading = loading,
                            onClick = {
                                focus.clearFocus()
                                if (validatePhoneOnly()) {
                                    // Same lookup as the keyboard action above, started from the
                                    // Continue button.
                                    scope.launch {
                                        loading = true
                                        try {
                                            findClient()
                                        } finally { loading = false }
                                    }
                                }
                            }
                        )
                    }
                } else {
                    // ====== перевод ======
                    HeaderActionsBar(
                        clientName = listOf(foundFirstName, foundLastName).filter { !it.isNullOrBlank() }.joinToString(" "),
                        phone = formatPhone(foundPhone ?: phone),
                        checking = false,
                        onCheckAgain = {
                            // повторный поиск/проверка
                            scope.launch {
                                // Runs the lookup again with the phone currently stored. On
                                // success the recipient fields are refreshed and the dialog stays
                                // on the transfer step; on failure the error appears in the
                                // message box.
                                loading = true
                                try {
                                    findClient()
                                } finally { loading = false }
                            }
                        },
                        onGoTransactions = {}
                    )

                    Spacer(Modifier.height(12.dp))
                    // With no account selected, the summary shows "••••", the fallback currency
                    // and the default kind label. Tapping it opens AccountSelectorDialog unless a
                    // request is running.
                    AccountSelectInline(
                        selectedLabel = selectedAccount?.number ?: "••••",
                        selectedCurrency = currencyOfSelected(),
                        selectedKind = selectedAccount?.type ?: "Текущий счёт",
                        balanceText = balanceTextOfSelected(),
                        onClick = { showSelector = true },
                        disabled = loading
                    )

                    Spacer(Modifier.height(12.dp))
                    // Only digits and dots are kept in the amount. Editing clears the server
                    // message but leaves any amount error until the next validation.
                    M3AmountField(
                        value = amount,
                        onValueChange = { amount = it.filter { ch -> ch.isDigit() || ch == '.' }; serverMsg = null },
                        currency = selectedAccount?.currency ?: "",
                        isError = amountErr != null,
                        supportingText = amountErr,
                        enabled = !loading,
                        onPrimaryAction = {
                            focus.clearFocus()
                            if (validateTransfer()) {
                                // Starting a transfer clears the message and marks it as an error,
                                // so any later message is treated as an error unless it is
                                // replaced.
                                scope.launch {
                                    loading = true
                                    serverMsg = null
                                    serverIsError = true
                                    try {
                                        // The `!!` assertions rely on validateTransfer having just
                                        // checked that the source account and recipient account
                                        // are non-null.
                                        val fromId = selectedAccount!!.id
                                        val toId = foundToAccountId!!
                                        val fromCur = currencyOfSelected()
                                        val body = PerformClientTransferRequest(
                                            leadId = leadId,
                                            token = token,
                                            fromAccountId = fromId,
                                            toAccountId = toId,
                                            amount = amount,
                                            fromCurrency = fromCur
                                        )

                                        // The request counts as successful only on a 2xx reply
                                        // whose body reports success.
                                        val res = ApiClient.haliyakTransferService.performClientTransfer(body)
                                        val ok = res.isSuccessful && res.body()?.success == true
                                        if (ok) {
                                            // Notifications are reloaded before onSuccess hands
                                            // back the account id widened to Long, the new balance
                                            // (empty when missing) and the charged currency
                                            // (falling back to the source currency).
                                            notificationsVm.load(token)
                                            onSuccess(
                                                fromId.toLong(),
                                                res.body()?.newBalance ?: "",
                                                res.body()?.chargedCurrency ?: fromCur
                                            )
                                        } else {
                                            // The server's own message is shown when there is one;
                                            // otherwise a generic transfer-failed text is used.
                                            serverMsg = res.body()?.message ?: "Ошибка при переводе"
                                            serverIsError = true
                                        }
                                    } catch (e: IOException) {
                                        serverMsg = "Сеть недоступна. Проверьте подключение."
                                        serverIsError = true
                                    } catch (e: Exception) {
                                        serverMsg = "Ошибка сервера. Попробуйте позже."
                                        serverIsError = true
                                    } finally {
                                        loading = false
                                    }
                                }
                            }
                        }
                    )

                    Spacer(Modifier.height(12.dp))
                    InfoHintM3(
                        title = "Что проверить перед переводом",
                        text  = "Номер счёта и имя получателя совпадают.\nСумма введена верно.\nВалюта отправителя и получателя совпадают."
                    )

                    if (!serverMsg.isNullOrBlank()) {
                        Spacer(Modifier.height(8.dp))
                        MessageBox(text = serverMsg!!, isError = serverIsError)
                    }

                    Spacer(Modifier.height(16.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Returns to the phone step without clearing the found recipient, the
                        // amount or the selected account.
                        M3SecondaryButton(text = "Назад", enabled = !loading, onClick = { step = Step.PHONE })
                        Spacer(Modifier.weight(1f))
                        M3PrimaryButton(
                            text = "Перевести",
                            loading = loading,
                            onClick = {
                                focus.clearFocus()
                                if (validateTransfer()) {
                                    // Same transfer flow as the amount field's keyboard action.
                                    // Here the amount is trimmed before it is sent.
                                    scope.launch {
                                        loading = true
                                        serverMsg = null
                                        serverIsError = true
                                        try {
                                            val fromId = selectedAccount!!.id
                                            val toId = foundToAccountId!!
                                            val fromCur = currencyOfSelected()

                                            val body = PerformClientTransferRequest(
                                                leadId = leadId,
                                                token = token,
                                                fromAccountId = fromId,
                                                toAccountId = toId,
                                                amount = amount.trim(),
                                                fromCurrency = fromCur
                                            )

                                            // IOException is caught before the general Exception,
                                            // so network failures get their own message. Every
                                            // path ends with loading turned off.
                                            val res = ApiClient.haliyakTransferService.performClientTransfer(body)
                                            val ok = res.isSuccessful && res.body()?.success == true
                                            if (ok) {
                                                notificationsVm.load(token)
                                                onSuccess(
                                                    fromId.toLong(),
                                                    res.body()?.newBalance ?: "",
                                                    res.body()?.chargedCurrency ?: fromCur
                                                )
                                            } else {
                                                serverMsg = res.body()?.message ?: "Ошибка при переводе"
                                                serverIsError = true
                                            }
                                        } catch (e: IOException) {
                                            serverMsg = "Сеть недоступна. Проверьте подключение."
                                            serverIsError = true
                                        } catch (e: Exception) {
                                            serverMsg = "Ошибка сервера. Попробуйте позже."
                                            serverIsError = true
                                        } finally {
                                            loading = false
                                        }
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    // Picking an account replaces the selection and closes the picker. It also clears the server
    // message and amount error that referred to the old account.
    if (showSelector) {
        AccountSelectorDialog(
            accounts = accounts,
            selected = selectedAccount,
            onSelect = {
                selectedAccount = it
                showSelector = false
                // сбрасываем серверное сообщение, чтоб не «прилипало»
                serverMsg = null
                amountErr = null
            },
            onDismiss = { showSelector = false }
        )
    }
}

/**
 * Shows the accounts grouped by type as a tab row, with one selectable row per account. The
 * selected account is highlighted by matching id. It reports the pick through onSelect and leaves
 * closing to the caller.
 */
@Composable
fun AccountSelectorDialog(
    accounts: List<Account>,
    selected: Account?,
    onSelect: (Account) -> Unit,
    onDismiss: () -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            shape = RoundedCornerShape(20.dp),
            color = Color.White,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp)
        ) {
            // если у тебя в кошельке набор типов — можно оставить так
            val kinds = remember(accounts) {
                // Accounts with a null type are grouped under the default "current account" label,
                // and each kind appears once, in order of first appearance.
                accounts.map { it.type?: "Текущий счёт" }.distinct()
            }
            // The first kind is the opening tab. With no accounts it is an empty string, which
            // matches nothing, so the empty-list text is shown.
            var kindTab by remember { mutableStateOf(kinds.firstOrNull() ?: "") }

            // Uses the same null-type fallback as `kinds`, so accounts without a type appear under
            // the default tab.
            val shown = remember(accounts, kindTab) {
                accounts.filter { (it.type?: "Текущий счёт") == kindTab }
            }

            Column(Modifier.padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Выберите счёт", style = MaterialTheme.typography.titleMedium)
                    Spacer(Modifier.weight(1f))
                    IconButton(onClick = { onDismiss() }) {
                        Icon(Icons.Filled.Close, contentDescription = null, tint = Color(0xFF667085))
                    }
                }

                Spacer(Modifier.height(10.dp))

                // вкладки видов счетов (если есть типы)
                if (kinds.size > 1) {
                    // Tabs are shown only when there are at least two kinds. With one kind, its
                    // accounts are listed directly.
                    TabRowAccountTypes(kinds = kinds, current = kindTab, onChange = { kindTab = it })
                    Spacer(Modifier.height(10.dp))
                }

                // Each balance is formatted like balanceTextOfSelected and followed by the
                // currency. For example, 2500.0 in USD becomes "2 500.00 USD".
                shown.forEach { acc ->
                    val isSel = acc.id == selected?.id
                    AccountRowM3(
                        number = acc.number,
                        balance = "${"%,.2f".format(Locale.US, acc.balance).replace(",", " ")} ${acc.currency}" ,
                        kind = acc.type ,
                        selected = isSel,
                        onClick = { onSelect(acc) }
                    )
                    Spacer(Modifier.height(8.dp))
                }

                // Shown when the current tab has no accounts, which in practice happens only when
                // the account list is empty.
                if (shown.isEmpty()) {
                    Text("Нет счетов", color = Color(0xFF98A2B3), modifier = Modifier.padding(vertical = 12.dp))
                }

                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    M3SecondaryButton(text = "Закрыть", onClick = { onDismiss() })
                }
            }
        }
    }
}

@Composable
fun MessageBox(text: String, isError: Boolean) {
    // The background, border and icon all switch together on isError.
    val bg = if (isError) Color(0xFFFFF1F1) else Color(0xFFF1F7FF)
    val border = if (isError) Color(0xFFFF5A5A) else Color(0xFF4C8DFF)
    val icon = if (isError) Icons.Filled.ErrorOutline else Icons.Filled.Info
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(bg)
            .border(1.dp, border, RoundedCornerShape(14.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The icon uses the border colour, so error and info boxes stay visually consistent.
        Icon(icon, contentDescription = null, tint = border)
        Spacer(Modifier.width(10.dp))
        Text(text, color = Color(0xFF111827), fontSize = 13.sp)
    }
}

@Composable
fun InfoHintM3(title: String, text: String) {
    val shape = RoundedCornerShape(14.dp)
    // The border is drawn through a modifier with the same rounded shape as the card, and
    // elevation is zero, so the card looks flat and outlined.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, Color(0xFFE5E7EB), shape),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF9FAFB)),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.Top) {
            // The icon sits on a 36dp rounded square filled with the icon colour at 10% opacity.
            Box(Modifier.size(36.dp).clip(RoundedCornerShape(10.dp)).background(Color(0xFF1877F2).copy(alpha = .10f)),
                contentAlignment = Alignment.Center) {
                Icon(Icons.Filled.CreditCard, contentDescription = null, tint = Color(0xFF1877F2))
            }
            Spacer(Modifier.width(12.dp))
            Column {
                Text(title, color = Color(0xFF111827), fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(4.dp))
                Text(text, color = Color(0xFF6B7280), style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
