/*
 * Renders a card-to-card transfer form in Compose: a gradient header with a back button, the debit
 * card summary, fields for the receiver card, first name, last name and amount, an error summary,
 * and a submit button. The caller owns every value, per-field error, the server message and the
 * loading flag as MutableState objects. This composable reads and writes those objects and holds
 * no state of its own, so the values survive recomposition only as long as the caller keeps them.
 * Each field edit clears that field's error and the server message. Pressing the button validates
 * through cardToCardTransferDialogValidate and, if it passes, launches runCardToCardTransfer in
 * the caller's scope.
 */
package com.example.haliyakbank

import androidx.compose.foundation.background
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.haliyakbank.model.Card
import com.example.haliyakbank.ui.dialogs.MessageBox
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The function hands leadId, token, card and onSuccess on to runCardToCardTransfer unchanged. It
 * uses paySystem, currency and balanceText only for display.
 */
@Composable
fun CardToCardTransferContent(
    scope: CoroutineScope,
    leadId: Int,
    token: String,
    card: Card,
    onSuccess: (Long, String) -> Unit,
    onBack: () -> Unit,
    paySystem: String,
    currency: String,
    balanceText: String,
    serverMsg: MutableState<String?>,
    serverIsError: MutableState<Boolean>,
    receiver: MutableState<String>,
    receiverErr: MutableState<String?>,
    firstName: MutableState<String>,
    firstErr: MutableState<String?>,
    lastName: MutableState<String>,
    lastErr: MutableState<String?>,
    amount: MutableState<String>,
    amountErr: MutableState<String?>,
    loading: MutableState<Boolean>
) {
    Column(Modifier.padding(18.dp)) {
        Box(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(Brush.verticalGradient(listOf(Color(0xFF1877F2), Color(0xFF60A3FF))))
                .padding(16.dp)
        ) {
            // Row with the back button, a title that takes all free width, and a decorative card
            // icon pinned to the right edge.
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onBack) {
                    Icon(Icons.Default.ArrowBack, contentDescription = null, tint = Color.White)
                }
                Spacer(Modifier.width(8.dp))
                // weight(1f) makes the title column absorb the leftover width, which pushes the
                // icon box to the end of the row.
                Column(Modifier.weight(1f)) {
                    Text(
                        "Перевод по карте",
                        color = Color.White,
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold)
                    )
                }
                Box(
                    Modifier
                        .size(36.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.White.copy(alpha = 0.18f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Default.CreditCard, contentDescription = null, tint = Color.White)
                }
            }
        }

        Spacer(Modifier.height(14.dp))
        Text("Карта списания", color = Color.Gray, fontSize = 13.sp)
        Spacer(Modifier.height(6.dp))

        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = Color(0xFFF4F6FA)
        ) {
            // Shows the debit card inside a light rounded surface; this screen only displays it.
            CardToCardTransferSurface(paySystem = paySystem, card = card, currency = currency, balanceText = balanceText)
        }

        Spacer(Modifier.height(14.dp))

        // The banner appears only while serverMsg is non-null. Every onValueChange below sets it
        // to null, so any edit dismisses it.
        serverMsg.value?.let { msg ->
            MessageBox(msg, serverIsError.value)
            Spacer(Modifier.height(10.dp))
        }

        // The receiver value is kept in whatever format cardToCardTransferDialogFormatCard
        // returns. Only its digits are extracted at submit time, so separators inserted here never
        // reach the transfer call.
        OutlinedTextField(
            value = receiver.value,
            onValueChange = {
                receiver.value = cardToCardTransferDialogFormatCard(it)
                receiverErr.value = null
                serverMsg.value = null
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Карта получателя") },
            placeholder = { Text("0000 0000 0000 0000") },
            isError = receiverErr.value != null,
            singleLine = true
        )

        Spacer(Modifier.height(8.dp))

        // The first and last name fields keep only what onlyLatinLetters
        // returns for each edit.
        OutlinedTextField(
            value = firstName.value,
            onValueChange = {
                firstName.value = onlyLatinLetters(it)
                firstErr.value = null
                serverMsg.value = null
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Имя получателя") },
            isError = firstErr.value != null,
            singleLine = true
        )

        Spacer(Modifier.height(8.dp))

        OutlinedTextField(
            value = lastName.value,
            onValueChange = {
                lastName.value = onlyLatinLetters(it)
                lastErr.value = null
                serverMsg.value = null
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Фамилия получателя") },
            isError = lastErr.value != null,
            singleLine = true
        )

        Spacer(Modifier.height(8.dp))

        // Commas become dots, then everything except digits and dots is dropped, then the result
        // is cut to 12 characters. For example, "1 500,75 ₽" becomes "1500.75".
        // KeyboardType.Number is only a keyboard hint, so this filtering is what limits pasted
        // text.
        OutlinedTextField(
            value = amount.value,
            onValueChange = {
                val normalized = it.replace(",", ".")
                val filtered = normalized.filter { ch -> ch.isDigit() || ch == '.' }
                amount.value = filtered.take(12)
                amountErr.value = null
                serverMsg.value = null
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Сумма") },
            trailingIcon = { CurrencyTrailing(currency = currency) },
            isError = amountErr.value != null,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true
        )

        // Field errors are gathered in a fixed order: receiver, first name, last name, amount.
        // Null entries are skipped, so the summary box appears only when at least one error is
        // set.
        val errors = listOfNotNull(receiverErr.value, firstErr.value, lastErr.value, amountErr.value)
        if (errors.isNotEmpty()) {
            Spacer(Modifier.height(10.dp))
            // Two errors "A" and "B" render as "• A" and "• B" on separate lines. The leading
            // bullet is added here because joinToString only inserts the separator between items.
            MessageBox("• " + errors.joinToString("\n• "), true)
        }

        Spacer(Modifier.height(16.dp))

        // onClick first ignores taps while loading is true, so a pending transfer cannot be
        // started twice. Next it runs validation, which receives the error and message states.
        // Only then does it set loading to true and launch the transfer. Setting loading before
        // launching closes the window for a second tap before the coroutine starts.
        Button(
            onClick = {
                if (loading.value) return@Button
                val ok = cardToCardTransferDialogValidate(receiverErr, firstErr, lastErr, amountErr, serverMsg, receiver, firstName, lastName, amount)
                if (!ok) return@Button
                loading.value = true
                val to = receiver.value.filter { it.isDigit() }
                scope.launch {
                    // The arguments after onSuccess are positional. They must keep the order of
                    // runCardToCardTransfer's parameters that follow it, or values of the same
                    // MutableState type could be swapped without a compile error.
                    runCardToCardTransfer(
                        leadId = leadId,
                        token = token,
                        card = card,
                        toCardDigits = to,
                        onSuccess = onSuccess,
                        firstName,
                        lastName,
                        amount,
                        serverMsg,
                        serverIsError,
                        loading
                    )
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1877F2))
        ) {
            // The label reads the same loading state that onClick sets, so it changes as soon as a
            // transfer starts.
            CardToCardTransferButtonLabel(loading = loading)
        }
    }
}
