/*
 * Renders the body of a transaction detail dialog: a colored header with the amount and status,
 * then labeled detail rows, then action buttons. The receipt button appears only when isOutgoing
 * is true. The caller owns receiptLoading. This code sets it to true before launching loadReceipt
 * and sets it back to false only in the error callback, so after a successful load the caller must
 * reset it. While the flag is true, both buttons ignore clicks.
 */
package com.example.haliyakbank

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.example.haliyakbank.model.Transaction
import kotlinx.coroutines.launch

/**
 * cs is used only for the close button's outline and text color. The receipt button takes its
 * container color from MaterialTheme.colorScheme instead.
 */
@Composable
internal fun TransactionDetailDialogContent(
    headerColor: Color,
    transaction: Transaction,
    statusText: String,
    isOutgoing: Boolean,
    leadId: Int,
    txId: Int,
    token: String,
    onReceiptLoaded: (bytes: ByteArray, fileName: String) -> Unit,
    navController: NavController,
    context: Context,
    onDismiss: () -> Unit,
    cs: ColorScheme,
    receiptLoading: MutableState<Boolean>
) {
    Column {
        // Шапка
        Box(
            Modifier
                .fillMaxWidth()
                .background(headerColor)
                .padding(18.dp)
        ) {
            Column {
                Text("Детали операции", color = Color.White,
                    fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(8.dp))
                // The amount is printed exactly as the Transaction holds it, followed by the
                // currency, with no number formatting.
                Text("${transaction.amount} ${transaction.currency}",
                    color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(6.dp))
                Text(statusText, color = Color.White.copy(alpha = 0.9f), fontSize = 13.sp)
            }
        }

        Column(Modifier.padding(18.dp)) {
            // created_at is shown as stored, without date parsing or reformatting.
            DetailRow("Дата и время", transaction.created_at)
            DetailRow("Отправитель",  transaction.from_send)
            DetailRow("Получатель",   transaction.to_send)
            // Only the exact string "ingoing" shows as incoming, and every other value shows as
            // outgoing. This label and the isOutgoing parameter are independent, so receipt
            // visibility does not follow this check.
            DetailRow("Тип", if (transaction.type == "ingoing") "Входящая" else "Исходящая")
            DetailRow("Статус", statusText)

            Spacer(Modifier.height(14.dp))

            // Квитанция — только для исходящих операций
            if (isOutgoing) {
                // The scope belongs to this composition. If the dialog leaves composition, a
                // running loadReceipt is cancelled with it.
                val scope = rememberCoroutineScope()
                Button(
                    onClick = {
                        if (!receiptLoading.value) {
                            // The flag is set synchronously before launching, so a second tap that
                            // arrives before recomposition disables the button is still rejected
                            // by the check above.
                            receiptLoading.value = true
                            scope.launch {
                                // The error value is discarded, and the callback only clears the
                                // loading flag so the button can be retried.
                                loadReceipt(leadId, txId, token, onReceiptLoaded,
                                    { err -> receiptLoading.value = false }, navController, context)
                            }
                        }
                    },
                    enabled  = !receiptLoading.value,
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    shape    = RoundedCornerShape(14.dp),
                    colors   = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Filled.Share, null,
                            modifier = Modifier.size(18.dp))
                        Spacer(Modifier.width(8.dp))
                        // The label changes with the shared flag, so it also reflects loading
                        // started or cleared outside this composable.
                        Text(if (receiptLoading.value) "Формируем квитанцию…" else "Отправить контакту",
                            fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
                Spacer(Modifier.height(10.dp))
            }

            // Closing is ignored while a receipt is loading, which keeps the dialog open until the
            // flag is cleared.
            OutlinedButton(
                onClick  = { if (!receiptLoading.value) onDismiss() },
                modifier = Modifier.fillMaxWidth().height(46.dp),
                shape    = RoundedCornerShape(14.dp),
                border   = BorderStroke(1.dp, cs.outline.copy(alpha = 0.35f))
            ) { Text("Закрыть", color = cs.onSurface) }
        }
    }
}
