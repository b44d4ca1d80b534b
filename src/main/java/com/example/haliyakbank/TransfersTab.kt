/*
 * Builds the transfers tab and the dialogs it opens. TransfersTab loads the sender's accounts,
 * cards and name into remembered states and lists three transfer options. Each option sets a flag
 * that shows one dialog, and a successful transfer calls reload so the balances refresh. The
 * account and card dialogs keep their form fields as remembered states and pass them to content
 * composables. The plain helpers here check those fields, format balances and card numbers, and
 * mask a card. The card path is two dialogs in a row: the picker sets pickedCard and opens the
 * card transfer, whose Back reopens the picker.
 */
package com.example.haliyakbank

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.example.haliyakbank.model.Account
import com.example.haliyakbank.model.Card
import com.example.haliyakbank.ui.dialogs.HaliyakClientTransferDialog
import com.example.haliyakbank.ui.theme.NotificationsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The transfers tab: the customer's accounts, active cards and name from loadTransferScreen, and the
 * three ways to transfer (to an account number, to a card number, to a HaliyakBank client by phone).
 */
@Composable
fun TransfersTab(leadId: Int, token: String, isBlocked: Boolean, notificationsVm: NotificationsViewModel) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Passed to loadTransferScreen and TransferScreenDisposeEffect. It is set to true again each
    // time the effect starts for a leadId.
    val isScreenAlive = remember { mutableStateOf(true) }
    // Holds the latest load so that TransferScreenDisposeEffect receives it. Each reload replaces
    // it with the new job.
    val loadJob = remember { mutableStateOf<Job?>(null) }
    val receiptJob = remember { mutableStateOf<Job?>(null) }
    val accounts = remember { mutableStateOf<List<Account>>(emptyList()) }
    val cards = remember { mutableStateOf<List<Card>>(emptyList()) }
    val firstName = remember { mutableStateOf("") }
    val lastName = remember { mutableStateOf("") }
    var showAccount by remember { mutableStateOf(false) }
    var showCardPicker by remember { mutableStateOf(false) }
    var pickedCard by remember { mutableStateOf<Card?>(null) }
    var showCardTransfer by remember { mutableStateOf(false) }
    var showClient by remember { mutableStateOf(false) }

    // Starts a new load and stores its job. It is also onSuccess for the account-number and phone
    // transfers and part of onSuccess for the card transfer, so balances show the result.
    val reload = {
        loadJob.value = scope.launch {
            loadTransferScreen(isScreenAlive, context, leadId, accounts, cards, firstName, lastName)
        }
    }
    // Keyed on leadId, so a different customer restarts the load. The block must end in a
    // DisposableEffectResult; TransferScreenDisposeEffect supplies it, and its dispose runs when
    // the tab leaves composition or the key changes.
    DisposableEffect(leadId) {
        isScreenAlive.value = true
        reload()
        TransferScreenDisposeEffect(isScreenAlive, loadJob, receiptJob)
    }

    // Pairs each title with the flag it sets. TransferOptionsItem receives these pairs along with
    // isBlocked.
    val options = listOf(
        "По номеру счёта" to { showAccount = true },
        "По номеру карты" to { showCardPicker = true },
        "Клиенту HaliyakBank по телефону" to { showClient = true }
    )
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 16.dp)) {
        item {
            // Trimming removes the stray space when one name is empty. The row is skipped entirely
            // until a name has loaded.
            val name = "${firstName.value} ${lastName.value}".trim()
            if (name.isNotEmpty()) {
                Text("Отправитель: $name", color = Color.Gray, fontSize = 13.sp, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
            }
        }
        item { with(TransferOptionsItem(isBlocked, options)) { Content() } }
    }

    if (showAccount) {
        // accounts.value is read on each recomposition, so a reload after success hands the dialog
        // the new list.
        AccountTransferDialog(leadId, token, accounts.value, notificationsVm, onSuccess = reload, onDismiss = { showAccount = false })
    }
    if (showCardPicker) {
        Dialog(onDismissRequest = { showCardPicker = false }) {
            Surface(shape = RoundedCornerShape(20.dp), color = Color.White) {
                // selectedCardId marks the last picked card, so the picker reopened by Back shows
                // it as chosen. Choosing a card hides the picker and shows the card transfer in
                // one step.
                CardPickerDialogContent(cards.value, onDismiss = { showCardPicker = false }, selectedCardId = pickedCard?.id,
                    accounts = accounts.value, onSelect = { pickedCard = it; showCardPicker = false; showCardTransfer = true })
            }
        }
    }
    // Copied into a local val so the null check smart-casts; a delegated state property like
    // pickedCard cannot be smart-cast.
    val card = pickedCard
    if (showCardTransfer && card != null) {
        // Only the card path also refreshes the unread-notifications count after success. Back
        // hides this dialog and reopens the picker, keeping pickedCard.
        CardToCardTransferDialog(
            leadId, token, card, accounts.value,
            onSuccess = { reload(); notificationsVm.refreshUnread(leadId, token) },
            onBack = { showCardTransfer = false; showCardPicker = true },
            onDismiss = { showCardTransfer = false }
        )
    }
    if (showClient) {
        // The three values the phone transfer reports are ignored. Success closes the dialog,
        // shows a toast and reloads; Back and dismiss both simply close it.
        HaliyakClientTransferDialog(
            leadId, token, accounts.value, onBack = { showClient = false }, onDismiss = { showClient = false },
            onSuccess = { _, _, _ ->
                showClient = false
                Toast.makeText(context, "Перевод выполнен", Toast.LENGTH_SHORT).show()
                reload()
            }
        )
    }
}

/** Holds the states of the transfer to an account number, its account selector and its security-code dialog. */
@Composable
private fun AccountTransferDialog(
    leadId: Int, token: String, accounts: List<Account>, notificationsVm: NotificationsViewModel,
    onSuccess: () -> Unit, onDismiss: () -> Unit
) {
    // Starts on the first account, or null for an empty list. remember without keys takes this
    // initial value only once.
    val selected = remember { mutableStateOf(accounts.firstOrNull()) }
    // After a reload the chosen account shows its new balance.
    LaunchedEffect(accounts) {
        // Matches by id so the same account stays selected with its fresh data after a reload. If
        // it has gone, the first account is taken, or null for an empty list.
        selected.value = accounts.find { it.id == selected.value?.id } ?: accounts.firstOrNull()
    }
    // Each helper call is its own remember slot. These states last while the dialog is in
    // composition and are lost once showAccount hides it.
    val showSelector = flagState(); val show2FA = flagState(); val loading = flagState()
    val serverMsg = optionalState(); val serverIsError = flagState()
    val toAccount = textState(); val accErr = optionalState()
    val bic = textState(); val bicErr = optionalState()
    val bankName = textState(); val bankErr = optionalState()
    val firstName = textState(); val firstErr = optionalState()
    val lastName = textState(); val lastErr = optionalState()
    val amount = textState(); val amountErr = optionalState()

    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(20.dp), color = Color.White) {
            // While no account is selected, the currency label falls back to USD and the balance
            // to 0.00. A request for a security code opens SecurityCodeDialog; onDeclined does
            // nothing here.
            AccountToAccountTransferDialogContent(
                rememberScrollState(), onDismiss, showSelector, selected.value?.currency ?: "USD", selected,
                balanceText(selected.value?.balance), serverMsg, serverIsError, toAccount, accErr, bic, bicErr,
                bankName, bankErr, firstName, firstErr, lastName, lastErr, amount, amountErr,
                LocalFocusManager.current, rememberCoroutineScope(), leadId, token,
                onSuccess = { _, _, _ -> onSuccess() }, notificationsVm = notificationsVm,
                onNeed2FA = { show2FA.value = true }, onDeclined = {}, loading = loading
            )
        }
    }
    if (showSelector.value) {
        Dialog(onDismissRequest = { showSelector.value = false }) {
            Surface(shape = RoundedCornerShape(20.dp), color = Color.White) {
                // Picking another account clears the amount error and the server message, because
                // the amount check depends on the chosen account's balance.
                AccountSelectorDialogContent(
                    accounts, selected.value, isLight = true, scheme = MaterialTheme.colorScheme,
                    onSelect = { selected.value = it; showSelector.value = false; amountErr.value = null; serverMsg.value = null },
                    onDismiss = { showSelector.value = false }, accent = Tochka.Accent
                )
            }
        }
    }
    // Shown over the transfer dialog without closing it, so the form keeps its values for the next
    // send.
    if (show2FA.value) SecurityCodeDialog(leadId, token, onDone = { show2FA.value = false })
}

/** The server asked for a security code: the customer sets one here, then sends the transfer again. */
@Composable
private fun SecurityCodeDialog(leadId: Int, token: String, onDone: () -> Unit) {
    val code = textState(); val codeTouched = flagState(); val saving = flagState()
    val auth = optionalState(); val secret = optionalState()
    val scope = rememberCoroutineScope()
    // auth is passed to TwoFASaveEffect, and as soon as it holds any value, onDone closes this
    // dialog.
    LaunchedEffect(auth.value) { if (auth.value != null) onDone() }
    Dialog(onDismissRequest = onDone) {
        Surface(shape = RoundedCornerShape(20.dp), color = Color.White) {
            Column {
                // hasSecret follows auth. The code counts as valid at exactly six characters,
                // whatever they are. runCatching keeps any exception from the save inside its
                // coroutine.
                TwoFADialogContent(
                    hasSecret = auth.value != null, canUse2FA = true, isSaving = saving.value, code = code,
                    codeIsValid = code.value.length == 6, codeTouched = codeTouched,
                    onSaveSecret = { v -> scope.launch { runCatching { TwoFASaveEffect(leadId, token, v, saving, auth, secret).save() } } }
                )
            }
        }
    }
}

/** Holds the states of the transfer from a picked card to a card number. */
@Composable
private fun CardToCardTransferDialog(
    leadId: Int, token: String, card: Card, accounts: List<Account>,
    onSuccess: () -> Unit, onBack: () -> Unit, onDismiss: () -> Unit
) {
    // The card's own account, found by account_id. With no match, the currency falls back to USD
    // and the balance to 0.00.
    val account = accounts.find { it.id == card.account_id }
    val serverMsg = optionalState(); val serverIsError = flagState(); val loading = flagState()
    val receiver = textState(); val receiverErr = optionalState()
    val firstName = textState(); val firstErr = optionalState()
    val lastName = textState(); val lastErr = optionalState()
    val amount = textState(); val amountErr = optionalState()
    val scope = rememberCoroutineScope()

    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(20.dp), color = Color.White) {
            Box(Modifier.verticalScroll(rememberScrollState())) {
                // The content's two success values are dropped; onSuccess only reports back to
                // TransfersTab.
                CardToCardTransferContent(
                    scope, leadId, token, card, onSuccess = { _, _ -> onSuccess() }, onBack = onBack,
                    paySystem = card.payment_system.uppercase(), currency = account?.currency ?: "USD",
                    balanceText = balanceText(account?.balance), serverMsg = serverMsg, serverIsError = serverIsError,
                    receiver = receiver, receiverErr = receiverErr, firstName = firstName, firstErr = firstErr,
                    lastName = lastName, lastErr = lastErr, amount = amount, amountErr = amountErr, loading = loading
                )
            }
        }
    }
}

/**
 * Thin remember wrappers. Each call takes its own slot, so, as with any remember, the calls must
 * keep the same order across recompositions.
 */
@Composable private fun textState() = remember { mutableStateOf("") }
@Composable private fun optionalState() = remember { mutableStateOf<String?>(null) }
@Composable private fun flagState() = remember { mutableStateOf(false) }

// 1234567.5 shows as "1 234 567.50".
private fun balanceText(balance: Double?): String =
    String.format(Locale.US, "%,.2f", balance ?: 0.0).replace(",", " ")

/** The app's accent colour. */
object Tochka {
    val Accent = Color(0xFF1877F2)
}

/** A card number as shown to its owner: only the last four digits. */
val Card.maskedPan: String get() = "•••• •••• •••• " + card_number.takeLast(4)

/** One way to transfer, greyed out while it can't be used. */
@Composable
fun TransferOptionContent(enabled: Boolean, title: String) {
    // A disabled option greys the icon, its tile and the title; the tile uses the tint at 0.12
    // alpha.
    val tint = if (enabled) Tochka.Accent else Color.Gray
    Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(
            Modifier.size(40.dp).clip(RoundedCornerShape(12.dp)).background(tint.copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center
        ) { Icon(Icons.Default.SwapHoriz, contentDescription = null, tint = tint) }
        Spacer(Modifier.width(12.dp))
        // weight(1f) lets the title take the free width and pushes the chevron to the end of the
        // row.
        Text(title, modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold, color = if (enabled) Color.Unspecified else Color.Gray)
        Icon(Icons.Default.ChevronRight, contentDescription = null, tint = Color.Gray)
    }
}

/** The currency code at the end of an amount field. */
@Composable
fun CurrencyTrailing(currency: String) {
    Text(currency, color = Color.Gray, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(end = 12.dp))
}

/** The source account of the account transfer, as the account selector lists it. */
@Composable
internal fun AccountCardContent(currency: String, selectedAccount: MutableState<Account?>, balanceText: String) {
    // Reads the selected account once. AccountRowContent returns a function, which the trailing ()
    // calls right away.
    val acc = selectedAccount.value
    if (acc == null) Text("Выберите счёт", color = Color.Gray, modifier = Modifier.padding(14.dp))
    else AccountRowContent(MaterialTheme.colorScheme, true, false, Tochka.Accent, currency, acc, balanceText)()
}

/**
 * The errors of the six fields of the account transfer, in form order (account number, BIK, bank,
 * first name, last name, amount); null where a field is right. The amount has to fit the balance of [from].
 */
internal fun accountTransferErrors(
    from: Account?, toAccount: String, bic: String, bankName: String, firstName: String, lastName: String, amount: String
): List<String?> = listOf(
    if (toAccount.isBlank()) "Укажите счёт получателя" else null,
    if (bic.length != 9 || !bic.all { it.isDigit() }) "БИК должен содержать 9 цифр" else null,
    if (bankName.isBlank()) "Укажите банк получателя" else null,
    latinNameError(firstName, "Имя"),
    latinNameError(lastName, "Фамилия"),
    amountError(amount, from?.balance)
)

/**
 * An empty name fails. Any other name passes only if onlyLatinLetters returns it unchanged, so
 * whatever that function would change makes it an error.
 */
private fun latinNameError(name: String, what: String): String? =
    if (name.isEmpty() || onlyLatinLetters(name) != name) "$what — латинскими буквами" else null

private fun amountError(amount: String, balance: Double?): String? {
    val value = amount.toDoubleOrNull()
    return when {
        // Zero, negatives and unparsable text all get the same message; "0", "-5" and "abc" all
        // fail here.
        value == null || value <= 0 -> "Введите корректную сумму"
        // Checked only when a balance is known; the card transfer passes null and skips it. "150"
        // against 100.0 fails, while "100" against 100.0 passes.
        balance != null && value > balance -> "Недостаточно средств на счёте"
        else -> null
    }
}

/** The button panel of the account transfer: checks the six fields, then sends the transfer. */
@Composable
internal fun AccountTransferActions(
    focus: FocusManager, scope: CoroutineScope, leadId: Int, token: String?, onSuccess: (Long?, String?, String) -> Unit,
    notificationsVm: NotificationsViewModel, onNeed2FA: () -> Unit, onDeclined: () -> Unit, loading: MutableState<Boolean>,
    accErr: MutableState<String?>, bicErr: MutableState<String?>, bankErr: MutableState<String?>,
    firstErr: MutableState<String?>, lastErr: MutableState<String?>, amountErr: MutableState<String?>,
    serverMsg: MutableState<String?>, selectedAccount: MutableState<Account?>, serverIsError: MutableState<Boolean>,
    toAccount: MutableState<String>, bic: MutableState<String>, bankName: MutableState<String>,
    firstName: MutableState<String>, lastName: MutableState<String>, amount: MutableState<String>
) {
    // Taps are ignored while loading is true. Every accepted press rewrites all six field errors,
    // so a field the user has fixed loses its error. A missing source account or any field error
    // stops before the request. loading is set to true before launch, and submitAccountTransfer
    // receives it.
    Button(
        onClick = {
            if (loading.value) return@Button
            focus.clearFocus()
            val from = selectedAccount.value
            val errors = accountTransferErrors(from, toAccount.value, bic.value, bankName.value, firstName.value, lastName.value, amount.value)
            listOf(accErr, bicErr, bankErr, firstErr, lastErr, amountErr).zip(errors).forEach { (state, error) -> state.value = error }
            if (from == null) {
                // Shown in the server-message slot because no single field holds the account
                // choice.
                serverMsg.value = "Выберите счёт списания"
                serverIsError.value = true
            }
            if (from == null || errors.any { it != null }) return@Button
            loading.value = true
            scope.launch {
                // Receives the field states themselves, not their values, along with serverMsg,
                // serverIsError, selectedAccount and loading.
                submitAccountTransfer(
                    leadId, token.orEmpty(), from, onSuccess, notificationsVm, onNeed2FA, onDeclined,
                    toAccount, bic, bankName, firstName, lastName, amount, serverMsg, serverIsError, selectedAccount, loading
                )
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 12.dp)
            .height(52.dp),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1877F2))
    ) {
        TransferButtonContent(loading)
    }
}

/** The source card of the card transfer with the balance of its account. */
@Composable
fun CardToCardTransferSurface(paySystem: String, card: Card, currency: String, balanceText: String) {
    // The copy carries the payment system passed in, which CardToCardTransferDialog uppercases, so
    // CardPickerItem shows that form. The card that was passed in is left unchanged.
    CardPickerItem(isSelected = false, card = card.copy(payment_system = paySystem), bal = balanceText, cur = currency)
}

/** Keeps up to 16 digits, grouped by four: "4400430012345671" shows as "4400 4300 1234 5671". */
fun cardToCardTransferDialogFormatCard(input: String): String =
    input.filter { it.isDigit() }.take(16).chunked(4).joinToString(" ")

/**
 * Checks the card transfer's fields (a 16-digit card number, Latin first and last names, an amount
 * above 0) and sets their errors; true when all pass.
 */
fun cardToCardTransferDialogValidate(
    receiverErr: MutableState<String?>, firstErr: MutableState<String?>, lastErr: MutableState<String?>,
    amountErr: MutableState<String?>, serverMsg: MutableState<String?>, receiver: MutableState<String>,
    firstName: MutableState<String>, lastName: MutableState<String>, amount: MutableState<String>
): Boolean {
    // Clears the last server message so a new attempt starts without the old result.
    serverMsg.value = null
    val digits = receiver.value.filter { it.isDigit() }
    // Fails unless there are exactly 16 digits and nothing but digits and spaces. "4400 4300 1234
    // 5671" passes, "4400-4300-1234-5671" fails on the dashes, and 15 digits fail on the count.
    receiverErr.value = if (digits.length != 16 || receiver.value.any { !it.isDigit() && it != ' ' }) "Номер карты должен содержать 16 цифр" else null
    firstErr.value = latinNameError(firstName.value, "Имя")
    lastErr.value = latinNameError(lastName.value, "Фамилия")
    // No balance is passed, so only a positive number is required here.
    amountErr.value = amountError(amount.value, null)
    // All four errors are set before this check, so every failing field shows its error at once.
    return listOf(receiverErr, firstErr, lastErr, amountErr).all { it.value == null }
}
