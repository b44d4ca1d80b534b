/*
 * Renders an account-to-account transfer form as a scrollable content column above a fixed action
 * bar. Every value, field error, server message and loading flag lives in MutableState holders
 * owned by the caller; this code reads them and writes back sanitized input. Each field edit trims
 * or filters the text, then clears that field's error and the shared server message, so old
 * feedback vanishes as soon as the user types. The action bar gets the same holders, so any error
 * or server message it sets appears in this form on the next recomposition.
 */
package com.example.haliyakbank

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.ScrollState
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.haliyakbank.model.Account
import com.example.haliyakbank.ui.dialogs.MessageBox
import com.example.haliyakbank.ui.theme.NotificationsViewModel

import kotlinx.coroutines.CoroutineScope

// Оставляет только латинские буквы
internal fun onlyLatinLetters(s: String): String =
    s.filter { ch -> ch in 'a'..'z' || ch in 'A'..'Z' }

/**
 * Holds no state of its own, so everything shown comes from the passed holders. The recipient
 * account field only cuts input to 34 characters and does not filter them. The focus, scope,
 * leadId, token, callbacks, view model and loading flag are not used here; they are only passed on
 * to AccountTransferActions.
 */
@Composable
internal fun AccountToAccountTransferDialogContent(
    scroll: ScrollState,
    onBack: () -> Unit,
    showSelector: MutableState<Boolean>,
    currency: String,
    selectedAccount: MutableState<Account?>,
    balanceText: String,
    serverMsg: MutableState<String?>,
    serverIsError: MutableState<Boolean>,
    toAccount: MutableState<String>,
    accErr: MutableState<String?>,
    bic: MutableState<String>,
    bicErr: MutableState<String?>,
    bankName: MutableState<String>,
    bankErr: MutableState<String?>,
    firstName: MutableState<String>,
    firstErr: MutableState<String?>,
    lastName: MutableState<String>,
    lastErr: MutableState<String?>,
    amount: MutableState<String>,
    amountErr: MutableState<String?>,
    focus: FocusManager,
    scope: CoroutineScope,
    leadId: Int,
    token: String?,
    onSuccess: (Long?, String?, String) -> Unit,
    notificationsVm: NotificationsViewModel,
    onNeed2FA: () -> Unit,
    onDeclined: () -> Unit,
    loading: MutableState<Boolean>
) {
            // The outer column has no weight of its own. The inner scroll column uses weight(1f,
            // fill = false), so it shrinks to leave room for the button bar, which stays below it
            // outside the scroll.
            Column(
                Modifier
                    .fillMaxWidth()
            ) {
                // ======= ЗОНА ПРОКРУТКИ (контент) =======
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = false)           // не больше оставшегося места
                        .verticalScroll(scroll)
                        .padding(18.dp)
                ) {
                    // Хедер
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(18.dp))
                            .background(
                                Brush.verticalGradient(
                                    listOf(Color(0xFF1877F2), Color(0xFF60A3FF))
                                )
                            )
                            .padding(16.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The back button, title and card icon share one row. The title column's
                        // weight pushes the icon box to the right edge.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // onBack is called directly and no field state is cleared here.
                            // Because the holders belong to the caller, the caller decides whether
                            // entered values survive.
                            IconButton(onClick = onBack) {
                                Icon(Icons.Default.ArrowBack, contentDescription = null, tint = Color.White)
                            }
                            Spacer(Modifier.width(8.dp))
                            Column(Modifier.weight(1f)) {
                                Text(
                                    "Перевод по счету",
                                    color = Color.White,
                                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold)
                                )
                            }
                            // A white square at 18% alpha lets the gradient show through behind
                            // the card icon.
                            Box(
                                modifier = Modifier
                                    .size(36.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(Color.White.copy(alpha = 0.18f)),
                                contentAlignment = Alignment.Center
                            ) { Icon(Icons.Default.CreditCard, contentDescription = null, tint = Color.White) }
                        }
                    }

                    Spacer(Modifier.height(14.dp))

                    // Счёт списания
                    Text("Счёт списания", color = Color.Gray, fontSize = 13.sp)
                    Spacer(Modifier.height(6.dp))
                    // Tapping the card only sets showSelector to true. Opening and closing the
                    // account selector is left to whatever observes that flag.
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { showSelector.value = true },
                        shape = RoundedCornerShape(14.dp),
                        color = Color(0xFFF4F6FA)
                    ) {
                        // The card is driven by the passed currency, selected-account holder and
                        // preformatted balance text; nothing is formatted here.
                        AccountCardContent(currency, selectedAccount, balanceText)
                    }

                    Spacer(Modifier.height(14.dp))

                    // The server message box appears only while serverMsg is non-null. Every field
                    // edit below sets it to null, so it disappears on the first keystroke after a
                    // response. serverIsError picks the error or normal style.
                    serverMsg.value?.let {
                        MessageBox(text = it, isError = serverIsError.value)
                        Spacer(Modifier.height(10.dp))
                    }

                    // Поля формы
                    OutlinedTextField(
                        value = toAccount.value,
                        onValueChange = {
                            toAccount.value = it.take(34)
                            accErr.value = null
                            serverMsg.value = null
                        },
                        label = { Text("Счёт получателя") },
                        placeholder = { Text("Номер счёта") },
                        modifier = Modifier.fillMaxWidth(),
                        isError = accErr.value != null,
                        singleLine = true
                    )
                    Spacer(Modifier.height(8.dp))
                    // BIC input drops every non-digit and then keeps nine characters, so pasting
                    // "12-345 6789x" yields "123456789". The number keyboard is only a hint; the
                    // filter is what keeps the value to digits.
                    OutlinedTextField(
                        value = bic.value,
                        onValueChange = {
                            bic.value = it.filter { ch -> ch.isDigit() }.take(9); bicErr.value = null; serverMsg.value = null
                        },
                        label = { Text("БИК") },
                        placeholder = { Text("9 цифр") },
                        modifier = Modifier.fillMaxWidth(),
                        isError = bicErr.value != null,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                    )
                    Spacer(Modifier.height(8.dp))
                    // The bank name is only truncated to 48 characters, and any character is
                    // allowed.
                    OutlinedTextField(
                        value = bankName.value,
                        onValueChange = {
                            bankName.value = it.take(48); bankErr.value = null; serverMsg.value = null
                        },
                        label = { Text("Банк получателя") },
                        modifier = Modifier.fillMaxWidth(),
                        isError = bankErr.value != null,
                        singleLine = true
                    )
                    Spacer(Modifier.height(8.dp))
                    // onlyLatinLetters keeps just ASCII a–z and A–Z, so "Anna-2" becomes "Anna".
                    // Spaces, hyphens and Cyrillic letters are dropped as well.
                    OutlinedTextField(
                        value = firstName.value,
                        onValueChange = {
                            firstName.value = onlyLatinLetters(it); firstErr.value = null; serverMsg.value = null
                        },
                        label = { Text("Имя (латиница)") },
                        modifier = Modifier.fillMaxWidth(),
                        isError = firstErr.value != null,
                        singleLine = true
                    )
                    Spacer(Modifier.height(8.dp))
                    // The last name goes through the same filter, so "O'Neil" is stored as
                    // "ONeil".
                    OutlinedTextField(
                        value = lastName.value,
                        onValueChange = {
                            lastName.value = onlyLatinLetters(it); lastErr.value = null; serverMsg.value = null
                        },
                        label = { Text("Фамилия (латиница)") },
                        modifier = Modifier.fillMaxWidth(),
                        isError = lastErr.value != null,
                        singleLine = true
                    )
                    Spacer(Modifier.height(8.dp))
                    // Commas become dots before filtering, so "1 234,5" turns into "1234.5". The
                    // 12-character limit is applied after filtering and counts the dot.
                    OutlinedTextField(
                        value = amount.value,
                        onValueChange = {
                            amount.value = it.replace(",", ".").filter { ch -> ch.isDigit() || ch == '.' }.take(12)
                            amountErr.value = null; serverMsg.value = null
                        },
                        label = { Text("Сумма") },
                        modifier = Modifier.fillMaxWidth(),
                        isError = amountErr.value != null,
                        trailingIcon = { CurrencyTrailing(currency) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                    )

                    // Gathers every non-null field error in a fixed order: account, BIC, bank,
                    // first name, last name, amount.
                    val errors = listOfNotNull(
                        accErr.value, bicErr.value, bankErr.value, firstErr.value, lastErr.value, amountErr.value
                    )
                    // The summary box shows only when at least one field error is set. It adds to
                    // each field's own error outline from isError.
                    if (errors.isNotEmpty()) {
                        Spacer(Modifier.height(10.dp))
                        // The prefix applies once and the separator supplies each later bullet.
                        // With errors "A" and "B" the text is "• A\n• B", and a single error gives
                        // "• A".
                        MessageBox(text = errors.joinToString(prefix = "• ", separator = "\n• "), isError = true)
                    }

                    // Bottom padding keeps the last message or field from sitting flush against
                    // the action bar when scrolled to the end.
                    Spacer(Modifier.height(12.dp))
                }

                // ======= ЗОНА КНОПОК — всегда видна, вне скролла =======
                Surface(
                    color = Color.White,
                    shadowElevation = 10.dp
                ) {
                    // The action bar shares the input, error, server-message and loading holders
                    // with this form. Any error it writes drives the field outlines and the
                    // summary box above.
                    AccountTransferActions(
                        focus = focus,
                        scope = scope,
                        leadId = leadId,
                        token = token,
                        onSuccess = onSuccess,
                        notificationsVm = notificationsVm,
                        onNeed2FA = onNeed2FA,
                        onDeclined = onDeclined,
                        loading = loading,
                        accErr = accErr,
                        bicErr = bicErr,
                        bankErr = bankErr,
                        firstErr = firstErr,
                        lastErr = lastErr,
                        amountErr = amountErr,
                        serverMsg = serverMsg,
                        selectedAccount = selectedAccount,
                        serverIsError = serverIsError,
                        toAccount = toAccount,
                        bic = bic,
                        bankName = bankName,
                        firstName = firstName,
                        lastName = lastName,
                        amount = amount
                    )
                }
            }
}
