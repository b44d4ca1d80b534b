/*
 * Renders the body of a two-step dialog for sending money to another Haliyak client. The first
 * step is a recipient phone field; the second is a recipient card, a source-account card and an
 * amount field, with a fixed action bar underneath both. The composable at the bottom wraps a card
 * around an instance of the private class of the same name and invokes it. Every piece of dialog
 * state arrives as a MutableState owned by the caller, so writes made here, in the action bar or
 * by the caller all show up on the next recomposition. The back arrow sets step to PHONE, and step
 * is also handed to the action bar.
 */
package com.example.haliyakbank.ui.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Phone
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
import androidx.compose.foundation.ScrollState
import com.example.haliyakbank.CurrencyTrailing
import com.example.haliyakbank.model.Account
import com.example.haliyakbank.ui.theme.NotificationsViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Holds no state of its own: each field is a caller-owned MutableState, a callback or a plain
 * value. A new instance is built each time the wrapper's content runs, so anything that must last
 * has to live in those MutableState objects.
 */
private class HaliyakClientTransferDialogContent(
    private val scroll: ScrollState,
    private val onBack: () -> Unit,
    private val focus: FocusManager,
    private val step: MutableState<Step>,
    private val serverMsg: MutableState<String?>,
    private val amountErr: MutableState<String?>,
    private val serverIsError: MutableState<Boolean>,
    private val phone: MutableState<String>,
    private val phoneErr: MutableState<String?>,
    private val foundFirstName: MutableState<String?>,
    private val foundLastName: MutableState<String?>,
    private val foundPhone: MutableState<String?>,
    private val showSelector: MutableState<Boolean>,
    private val selectedAccount: MutableState<Account?>,
    private val amount: MutableState<String>,
    private val scope: CoroutineScope,
    private val leadId: Int,
    private val token: String,
    private val onSuccess: (Long, String, String) -> Unit,
    private val notificationsVm: NotificationsViewModel,
    private val onDismiss: () -> Unit,
    private val loading: MutableState<Boolean>,
    private val foundClientId: MutableState<Int?>,
    private val foundToAccountId: MutableState<Int?>,
    private val foundToAccountNumber: MutableState<String?>,
    private val foundToCurrency: MutableState<String?>,
) {
    /**
     * Reading step, serverMsg, the errors and the other states inside this function makes it
     * recompose whenever any of them changes.
     */
    @Composable
    operator fun invoke() {
        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f, false) caps this scrolling area at the height left over after the action
            // bar, yet still lets it shrink to its content. A long form then scrolls instead of
            // pushing the action bar out of the dialog. Padding comes after verticalScroll, so it
            // scrolls along with the content.
            Column(
                Modifier.fillMaxWidth().weight(1f, false).verticalScroll(scroll).padding(18.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The header banner is the same on both steps; only the back arrow's behaviour
                // depends on step.
                Box(
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(
                        Brush.verticalGradient(
                            listOf(Color(0xFF1877F2), Color(0xFF60A3FF))
                        )
                    ).padding(16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // On the transfer step "back" returns to phone entry instead of leaving the dialog
                        IconButton(onClick = {
                            when (step.value) {
                                // On the phone step the caller's onBack decides what happens, and
                                // nothing is reset here.
                                Step.PHONE -> onBack()
                                Step.TRANSFER -> {
                                    // Going back clears the server message and the amount error so
                                    // stale text does not reappear. The amount, selected account
                                    // and found recipient fields are left as they are.
                                    step.value = Step.PHONE
                                    serverMsg.value = null
                                    amountErr.value = null
                                    // Clears focus so no field keeps it once the amount field
                                    // leaves composition.
                                    focus.clearFocus()
                                }
                            }
                        }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null, tint = Color.White) }
                        Spacer(Modifier.width(8.dp))
                        // weight(1f) lets the title take all width between the back arrow and the
                        // badge.
                        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                            Text(
                                "Клиенту Haliyak",
                                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                                color = Color.White
                            )
                        }
                        // The badge is decorative: a fixed-size rounded square holding a phone
                        // icon, with no click handling.
                        Box(
                            modifier = Modifier.size(36.dp).clip(RoundedCornerShape(12.dp)).background(Color.White.copy(alpha = 0.18f)),
                            contentAlignment = Alignment.Center
                        ) { Icon(Icons.Default.Phone, null, tint = Color.White) }
                    }
                }
                Spacer(Modifier.height(14.dp))
                // A server message, when present, sits above whichever step is shown, and
                // serverIsError tells MessageBox how to present it. Both text fields set serverMsg
                // back to null on every edit, so the message disappears on the next keystroke.
                serverMsg.value?.let {
                    MessageBox(
                        it,
                        serverIsError.value
                    )
                    Spacer(Modifier.height(10.dp))
                }
                // The visible form depends only on step. Switching steps removes the other step's
                // fields from composition, but their values persist because the caller owns the
                // states.
                when (step.value) {
                    Step.PHONE -> {
                        // Each keystroke passes through formatPhoneDigits before it is stored. Any
                        // phone error or server message is then cleared, so feedback about an
                        // older value never stays on screen.
                        OutlinedTextField(
                            value = phone.value,
                            onValueChange = {
                                phone.value = formatPhoneDigits(it)
                                phoneErr.value = null
                                serverMsg.value = null
                            },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Номер телефона получателя") },
                            placeholder = { Text("996700123456") },
                            isError = phoneErr.value != null,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                            singleLine = true
                        )
                        // A phone error is shown twice: as the field's error styling through
                        // isError, and as a bulleted MessageBox below it.
                        phoneErr.value?.let {
                            Spacer(Modifier.height(10.dp))
                            MessageBox("• $it", isError = true)
                        }
                        Spacer(Modifier.height(12.dp))
                        // A static hint asks for the number without a leading plus and says the
                        // recipient's name will be shown before the transfer.
                        InfoHintM3(
                            "Подсказка",
                            "Введите номер телефона клиента Haliyak без «+». Мы покажем имя получателя перед переводом."
                        )
                    }

                    Step.TRANSFER -> {
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(16.dp),
                            color = Color(0xFFF4F6FA),
                            border = BorderStroke(1.dp, Color(0xFFE6ECF5))
                        ) {
                            // The recipient card only reads the found name and phone states.
                            // Nothing in this file writes them.
                            HaliyakClientTransferDialogRecipientCard(
                                foundFirstName,
                                foundLastName,
                                foundPhone
                            )
                        }
                        Spacer(Modifier.height(14.dp))
                        Text("Счёт списания", color = Color.Gray, fontSize = 13.sp)
                        Spacer(Modifier.height(6.dp))
                        // Tapping the account card only sets showSelector to true. This code never
                        // reads or clears the flag, so showing and hiding the selector is up to
                        // the state's owner.
                        Surface(
                            modifier = Modifier.fillMaxWidth().clickable { showSelector.value = true },
                            shape = RoundedCornerShape(14.dp),
                            color = Color(0xFFF4F6FA)
                        ) { HaliyakClientTransferDialogSourceAccountCard(selectedAccount) }
                        Spacer(Modifier.height(10.dp))
                        // Example: typing 1 500,75 stores 1500.75, because the space is dropped
                        // and the comma becomes a dot. A pasted 15-digit number keeps only its
                        // first 12 characters. The trailing currency follows selectedAccount and
                        // is an empty string until an account is chosen.
                        OutlinedTextField(
                            value = amount.value,
                            onValueChange = {
                                // Comma is accepted as decimal separator; only digits and dots kept, at most 12 chars
                                amount.value = it.replace(",", ".").filter { ch ->
                                    ch.isDigit() || ch == '.'
                                }.take(12)
                                amountErr.value = null
                                serverMsg.value = null
                            },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Сумма") },
                            isError = amountErr.value != null,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            singleLine = true,
                            trailingIcon = {
                                CurrencyTrailing(
                                    selectedAccount.value?.currency.orEmpty()
                                )
                            }
                        )
                        // An amount error is shown the same way as the phone error: field styling
                        // plus a bulleted message.
                        amountErr.value?.let {
                            Spacer(Modifier.height(10.dp))
                            MessageBox("• $it", isError = true)
                        }
                    }
                }
                Spacer(Modifier.height(12.dp))
            }
            // The action bar sits outside the scrolling column so it stays visible at any scroll
            // position. Its shadow sets it apart from the content scrolling above it.
            Surface(color = Color.White, shadowElevation = 10.dp) {
                // The action bar receives the same MutableState objects rather than their current
                // values. Whatever it writes to step, loading, the found recipient fields or the
                // messages is what this content draws next. It does not get scroll, onBack or
                // showSelector. The trailing () invokes the built object at once.
                HaliyakClientTransferDialogLambda(
                    focus = focus,
                    scope = scope,
                    leadId = leadId,
                    token = token,
                    onSuccess = onSuccess,
                    notificationsVm = notificationsVm,
                    onDismiss = onDismiss,
                    step = step,
                    loading = loading,
                    phoneErr = phoneErr,
                    serverMsg = serverMsg,
                    phone = phone,
                    foundClientId = foundClientId,
                    foundPhone = foundPhone,
                    foundFirstName = foundFirstName,
                    foundLastName = foundLastName,
                    foundToAccountId = foundToAccountId,
                    foundToAccountNumber = foundToAccountNumber,
                    foundToCurrency = foundToCurrency,
                    serverIsError = serverIsError,
                    amountErr = amountErr,
                    selectedAccount = selectedAccount,
                    amount = amount
                )()
            }
        }
    }
}

/**
 * Entry point for the dialog body. It takes every state and callback from the caller and forwards
 * them by name to the private class, adding only a remembered scroll state and the outer card.
 */
@Composable
internal fun HaliyakClientTransferDialogContent(
    onBack: () -> Unit,
    focus: FocusManager,
    step: MutableState<Step>,
    serverMsg: MutableState<String?>,
    serverIsError: MutableState<Boolean>,
    phone: MutableState<String>,
    phoneErr: MutableState<String?>,
    foundFirstName: MutableState<String?>,
    foundLastName: MutableState<String?>,
    foundPhone: MutableState<String?>,
    foundClientId: MutableState<Int?>,
    showSelector: MutableState<Boolean>,
    selectedAccount: MutableState<Account?>,
    amount: MutableState<String>,
    amountErr: MutableState<String?>,
    loading: MutableState<Boolean>,
    scope: CoroutineScope,
    foundToAccountId: MutableState<Int?>,
    foundToAccountNumber: MutableState<String?>,
    foundToCurrency: MutableState<String?>,
    leadId: Int,
    token: String,
    onSuccess: (Long, String, String) -> Unit,
    notificationsVm: NotificationsViewModel,
    onDismiss: () -> Unit
) {
    // The scroll position is remembered here because the class instance is rebuilt on each run and
    // could not keep it across recompositions.
    val scroll = rememberScrollState()

    // imePadding lifts the card above the on-screen keyboard, so the field being typed in and the
    // action bar are not hidden behind it.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .imePadding(),
        shape = RoundedCornerShape(20.dp),
        color = Color.White
    ) {

                // Named arguments matter here. Several parameters share the MutableState<String?>
                // type, so passing by position could swap serverMsg and amountErr without a
                // compile error.
                HaliyakClientTransferDialogContent(
                    scroll = scroll,
                    onBack = onBack,
                    focus = focus,
                    step = step,
                    serverMsg = serverMsg,
                    amountErr = amountErr,
                    serverIsError = serverIsError,
                    phone = phone,
                    phoneErr = phoneErr,
                    foundFirstName = foundFirstName,
                    foundLastName = foundLastName,
                    foundPhone = foundPhone,
                    showSelector = showSelector,
                    selectedAccount = selectedAccount,
                    amount = amount,
                    scope = scope,
                    leadId = leadId,
                    token = token,
                    onSuccess = onSuccess,
                    notificationsVm = notificationsVm,
                    onDismiss = onDismiss,
                    loading = loading,
                    foundClientId = foundClientId,
                    foundToAccountId = foundToAccountId,
                    foundToAccountNumber = foundToAccountNumber,
                    foundToCurrency = foundToCurrency
                )()


    }

}
