/*
 * Renders the full-screen content of a dialog for opening a new card on a given account: a
 * gradient top bar, a scrollable form with card design and payment system choices, and a bottom
 * action area that stays in place. The caller owns every MutableState passed in: the two option
 * groups write their chosen string into selectedDesign and selectedSystem, and the create button
 * drives isLoading and errorMessage. While isLoading is true, the close paths are blocked and the
 * create button shows a spinner. On create, a coroutine in the caller's scope runs onCreated and
 * then onDismiss, and any exception becomes the shown error.
 */
package com.example.haliyakbank.ui.dialogs

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Payment
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Draws the card-order form and runs the create flow. onCreated must throw to report failure,
 * because only a thrown exception keeps the dialog open.
 */
@Composable
fun CardOrderDialogContent(
    onDismiss: () -> Unit,

    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,

    // куда привязываем карту
    accountId: Int,

    accountCurrency: String?,
    selectedDesign: MutableState<String>,   // blue | red
    selectedSystem: MutableState<String>,   // visa | mastercard
    scope: CoroutineScope,
    userId: Int,
    token: String,
    onCreated: () -> Unit
) {

    // Remembered so the form keeps its scroll position across recompositions.
    val scrollState = rememberScrollState()

    // The top bar and the actions column take their natural height, and the content column between
    // them takes the rest through weight(1f) and scrolls. This keeps the buttons visible however
    // long the form gets.
    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // ===== TOP BAR =====
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0xFF1877F2),
                            Color(0xFF60A3FF)
                        )
                    )
                )
                .padding(16.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back is ignored while a create request is running, so the dialog cannot be
                // closed under an active request.
                IconButton(
                    onClick = { if (!isLoading.value) onDismiss() }
                ) {
                    Icon(Icons.Default.ArrowBack, contentDescription = null)
                }

                Spacer(Modifier.width(6.dp))

                // weight(1f) gives the title block all the width that is left, which pushes the
                // card icon to the right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        "Открыть карту",
                        color = Color.White,
                        style = MaterialTheme.typography.titleMedium.copy(
                            fontWeight = FontWeight.SemiBold
                        )
                    )
                    // The subtitle names the target account. For example, accountId 42 with
                    // currency "USD" gives "К счёту #42 • USD", while a null or blank currency
                    // gives just "К счёту #42".
                    Text(
                        buildString {
                            append("К счёту #$accountId")
                            if (!accountCurrency.isNullOrBlank()) append(" • $accountCurrency")
                        },
                        color = Color.White.copy(alpha = 0.9f),
                        style = MaterialTheme.typography.bodySmall
                    )
                }

                Icon(Icons.Default.CreditCard, contentDescription = null, tint = Color.White)
            }
        }

        // ===== CONTENT =====
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(scrollState)
                .padding(16.dp)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {

            // The error line appears whenever errorMessage is non-null. The "" fallback keeps the
            // text non-null while the exit animation runs after the message has been cleared.
            AnimatedVisibility(visible = errorMessage.value != null) {
                Text(
                    errorMessage.value ?: "",
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            Text(
                "Дизайн карты",
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold)
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The selected flag is a plain string equality against the shared state. If that
                // state holds anything other than "blue" or "red", neither design shows as
                // selected.
                CardDesignOption(
                    modifier = Modifier.weight(1f),
                    label = "Blue",
                    description = "Просто стиль",
                    selected = selectedDesign.value == "blue",
                    colors = listOf(Color(0xFF2B6CFF), Color(0xFF123B9E)),
                    value = "blue",
                    onClick = { selectedDesign.value = "blue" }
                )

                CardDesignOption(
                    modifier = Modifier.weight(1f),
                    label = "Red",
                    description = "Яркий акцент",
                    selected = selectedDesign.value == "red",
                    colors = listOf(Color(0xFFFF4D4D), Color(0xFF9E123B)),
                    value = "red",
                    onClick = { selectedDesign.value = "red" }
                )
            }

            Text(
                "Платёжная система",
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold)
            )

            Column(
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Tapping a row overwrites selectedSystem with the lowercase literal. The state
                // therefore only ever receives "mastercard" or "visa" from this form.
                SelectRowOption(
                    title = "Mastercard",
                    description = "3,5 % годовых на остаток по карте. Льготное обслуживание",
                    icon = Icons.Default.Payment,
                    selected = selectedSystem.value == "mastercard",
                    onClick = { selectedSystem.value = "mastercard" }
                )

                SelectRowOption(
                    title = "Visa",
                    description = "0% за снятие наличных. Льготное обслуживание",
                    icon = Icons.Default.Shield,
                    selected = selectedSystem.value == "visa",
                    onClick = { selectedSystem.value = "visa" }
                )
            }

            // Static notice shown under the choices. It takes no input from the form state.
            InfoHintM3(
                title = "Важно",
                text = "Карта будет привязана к выбранному счёту. Номер карты и CVV сформируются автоматически после подтверждения."
            )

            // Extra gap at the end of the scrolling column, so the last item does not touch the
            // divider.
            Spacer(Modifier.height(6.dp))
        }

        // Marks the boundary between the scrolling form and the fixed action area.
        Divider(color = MaterialTheme.colorScheme.outlineVariant)

        // ===== ACTIONS =====
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The button is disabled while loading and also checks the flag in its handler,
            // matching the guard on the back icon.
            OutlinedButton(
                onClick = { if (!isLoading.value) onDismiss() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                enabled = !isLoading.value,
                shape = RoundedCornerShape(14.dp)
            ) {
                Text("Закрыть")
            }

            // ===== CREATE =====
            Button(
                onClick = {
                    isLoading.value = true
                    errorMessage.value = null

                    scope.launch {
                        // onDismiss runs only after onCreated returns normally. If onCreated
                        // throws, the dialog stays open and shows the message instead.
                        try {
                            onCreated()
                            onDismiss()
                        } catch (e: Exception) {
                            // The exception's message goes into the shared state, which makes the
                            // error line at the top of the form visible.
                            errorMessage.value = e.message
                        } finally {
                            // Runs on both success and failure, so the buttons are enabled again
                            // and the spinner is removed whatever the outcome.
                            isLoading.value = false
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = !isLoading.value,
                shape = RoundedCornerShape(16.dp)
            ) {
                // While a request is in flight, the label is replaced by a 20dp spinner, and the
                // button is disabled through enabled.
                if (isLoading.value) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                } else {
                    Text("Создать")
                }
            }
        }
    }
}
