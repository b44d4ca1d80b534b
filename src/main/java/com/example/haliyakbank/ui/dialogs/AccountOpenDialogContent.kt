/*
 * Renders the account-opening dialog: a gradient header with a close button, an animated error
 * block, one selectable tile per currency, a hint banner, and Cancel and Create buttons. The
 * caller owns the state through MutableState holders for the loading flag, the error text and the
 * selected currency code. This code reads those holders to draw the dialog and writes to them from
 * click handlers. Picking a tile clears the error and stores that option's code. Create sets
 * loading, clears the error and launches submitAccountOpen with those same holders. While loading
 * is true, the tiles, both buttons and the header's close button are disabled.
 */
package com.example.haliyakbank.ui.dialogs

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
 * Основной контент диалога открытия счёта
 */
@Composable
internal fun AccountOpenDialogContent(
    onDismiss: () -> Unit,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    currencies: List<CurrencyOption>,
    selectedCurrency: MutableState<String>,
    scope: CoroutineScope,
    userId: Int,
    onAccountCreated: () -> Unit
) {
    // The header sits outside the padded body column, so its gradient background spans the full
    // dialog width with no 16.dp inset.
    Column(modifier = Modifier.fillMaxWidth()) {
        // Хедер диалога
        DialogHeader(onDismiss = onDismiss, isLoading = isLoading)

        // Тело диалога
        Column(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth()
        ) {
            // Блок ошибки
            AnimatedVisibility(visible = errorMessage.value != null) {
                // The error block is shown only while errorMessage holds a non-null value, and
                // setting it back to null animates it out. The result of AccountOpenErrorContent
                // is invoked with the AnimatedVisibility receiver.
                AccountOpenErrorContent(errorMessage = errorMessage)(this)
            }

            // Заголовок выбора валюты
            Text(
                "Валюта счёта",
                style = MaterialTheme.typography.titleMedium.copy(
                    fontWeight = FontWeight.SemiBold
                )
            )
            Spacer(Modifier.height(10.dp))

            // Список валют для выбора
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Tiles appear in list order. A tile counts as selected when its code equals
                // selectedCurrency.value. If no option has that code, no tile looks selected, and
                // if two options share a code, both do. An empty list draws no tiles, and Create
                // then submits whatever selectedCurrency already holds. A tile click clears the
                // error before storing the new code, so a failure message from the previous choice
                // disappears.
                currencies.forEach { option ->
                    CurrencyTile(
                        option = option,
                        selected = selectedCurrency.value == option.code,
                        enabled = !isLoading.value,
                        onClick = {
                            errorMessage.value = null
                            selectedCurrency.value = option.code
                        }
                    )
                }
            }

            Spacer(Modifier.height(14.dp))
            // HintBanner receives the hint text and the Info icon as positional arguments.
            HintBanner(
                "Вы сможете открыть до нескольких счетов в разных валютах. Если лимит достигнут — мы покажем причину.",
                Icons.Default.Info
            )
            // Both buttons take weight 1f, so they split the row width evenly. Cancel checks
            // isLoading twice, once through enabled and again inside its onClick, so it never
            // dismisses while a request is running. Create's label is built from the loading
            // holder itself.
            Spacer(Modifier.height(16.dp))

            // Кнопки действий
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Кнопка отмены
                OutlinedButton(
                    onClick = { if (!isLoading.value) onDismiss() },
                    modifier = Modifier.weight(1f),
                    enabled = !isLoading.value,
                    shape = RoundedCornerShape(14.dp)
                ) { Text("Отмена") }

                // Кнопка создания счёта
                Button(
                    onClick = {
                        // Установка состояния загрузки
                        isLoading.value = true
                        errorMessage.value = null

                        // Запуск создания счёта
                        scope.launch {
                            // Runs on the caller's scope, so cancelling that scope also cancels
                            // the request. The MutableState holders are passed rather than their
                            // values, so submitAccountOpen can update loading, error and selection
                            // from inside the coroutine. isLoading is set before launch, so both
                            // buttons and all tiles are disabled from the first recomposition
                            // after the click.
                            submitAccountOpen(
                                onDismiss,
                                onAccountCreated,
                                userId,
                                selectedCurrency,
                                isLoading,
                                errorMessage
                            )
                        }
                    },
                    modifier = Modifier.weight(1f),
                    enabled = !isLoading.value,
                    shape = RoundedCornerShape(14.dp)
                ) { AccountOpenButtonContent(isLoading = isLoading)(this) }
            }
        }
    }
}

/**
 * Заголовок диалога
 */
@Composable
private fun DialogHeader(onDismiss: () -> Unit, isLoading: MutableState<Boolean>) {
    // The background is applied before padding, so the vertical two-colour gradient also fills the
    // 16.dp padded area around the header text.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(listOf(Color(0xFF1877F2), Color(0xFF60A3FF)))
            )
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The text column takes weight 1f, which gives it all the width the close icon doesn't
        // use. This keeps the close button at the right edge even when the subtitle wraps onto
        // several lines.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Текстовая часть заголовка
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    "Открыть счёт",
                    style = MaterialTheme.typography.titleLarge.copy(
                        fontWeight = FontWeight.Bold
                    ),
                    color = Color.White
                )
                Spacer(Modifier.height(4.dp))
                // The subtitle uses white at 0.9 alpha, which keeps it slightly less prominent
                // than the bold title above it.
                Text(
                    "Выберите валюту — счёт появится в кошельке сразу после подтверждения.",
                    style = MaterialTheme.typography.bodySmall,
                    color = Color.White.copy(alpha = 0.9f)
                )
            }
            // Кнопка закрытия
            IconButton(onClick = { if (!isLoading.value) onDismiss() }, enabled = !isLoading.value) {
                // Like Cancel, the close button is disabled and ignores clicks while loading. Its
                // contentDescription gives accessibility services a label for an icon-only button.
                Icon(Icons.Default.Close, contentDescription = "Закрыть", tint = Color.White)
            }
        }
    }
}
