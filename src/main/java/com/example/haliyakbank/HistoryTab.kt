package com.example.haliyakbank

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController
import com.example.haliyakbank.model.Transaction
import com.example.haliyakbank.network.ApiClient

/** Вкладка «История»: операции клиента (новые сверху, как их отдаёт сервер) и детали операции. */
@Composable
fun HistoryTab(navController: NavHostController, leadId: Int, token: String) {
    val context = LocalContext.current
    val cs = MaterialTheme.colorScheme
    var items by remember { mutableStateOf<List<Transaction>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    val selectedTransaction = remember { mutableStateOf<Transaction?>(null) }
    val showDialog = remember { mutableStateOf(false) }
    val receiptLoading = remember { mutableStateOf(false) }

    LaunchedEffect(leadId, token) {
        try {
            val res = ApiClient.transactionsApi.getTransactions(leadId, token)
            if (res.success) items = res.transactions.orEmpty() else error = "Не удалось загрузить историю"
        } catch (e: Exception) {
            error = "Ошибка: ${e.message}"
        }
    }

    Box(Modifier.fillMaxSize()) {
        val list = items
        when {
            error != null -> Text(error!!, Modifier.align(Alignment.Center).padding(24.dp), color = cs.error)
            list == null -> CircularProgressIndicator(Modifier.align(Alignment.Center))
            list.isEmpty() -> Text("Операций пока нет", Modifier.align(Alignment.Center), color = cs.onSurfaceVariant)
            else -> LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(
                    count = list.size,
                    contentType = TransactionHistoryItemTypeLambda({ it.type }, list),
                    // Called, not passed: the class's Function4 bridge is not the one Compose invokes.
                    itemContent = { TransactionHistoryRow(list, selectedTransaction, showDialog)(this, it) }
                )
            }
        }
    }

    val tx = selectedTransaction.value
    if (showDialog.value && tx != null) {
        val isOutgoing = tx.type != "ingoing"
        val onDismiss = { showDialog.value = false }
        Dialog(onDismissRequest = { if (!receiptLoading.value) onDismiss() }) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(22.dp),
                color = cs.surface,
                tonalElevation = 6.dp,
                shadowElevation = 16.dp
            ) {
                TransactionDetailDialogContent(
                    headerColor = when {
                        tx.status == "pending" -> Color(0xFFF57C00)
                        tx.status != "completed" -> Color(0xFFD32F2F)
                        isOutgoing -> cs.primary
                        else -> Color(0xFF2E7D32)
                    },
                    transaction = tx,
                    statusText = when (tx.status) {
                        "completed" -> if (isOutgoing) "Перевод выполнен" else "Зачислено"
                        "pending" -> "В обработке"
                        else -> "Отклонено"
                    },
                    isOutgoing = isOutgoing,
                    leadId = leadId,
                    txId = tx.id,
                    token = token,
                    onReceiptLoaded = { _, _ -> receiptLoading.value = false; onDismiss() },
                    navController = navController,
                    context = context,
                    onDismiss = onDismiss,
                    cs = cs,
                    receiptLoading = receiptLoading
                )
            }
        }
    }
}

/** Строка истории: входящие — зелёные со «+», исходящие — со «-». */
@Composable
fun TransactionItem(transaction: Transaction, onClick: () -> Unit) {
    val incoming = transaction.type == "ingoing"
    val accent = if (incoming) Color(0xFF2E7D32) else MaterialTheme.colorScheme.onSurface
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(if (incoming) Icons.Filled.ArrowDownward else Icons.Filled.ArrowUpward,
                contentDescription = if (incoming) "Входящая" else "Исходящая", tint = accent)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(if (incoming) transaction.from_send else transaction.to_send, fontWeight = FontWeight.SemiBold)
                Text(transaction.created_at, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Text("${if (incoming) "+" else "-"}${transaction.amount} ${transaction.currency}",
                color = accent, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
fun DetailRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.width(12.dp))
        Text(value, Modifier.weight(1f), fontSize = 14.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.End)
    }
}
