/*
 * Draws the notifications screen: a Scaffold whose top bar shows the unread count from
 * NotificationsViewModel, over a lazy list of the view model's items. Both values are collected as
 * Compose state, so the screen redraws whenever the view model publishes new ones. Tapping a row
 * does two things at once: it opens a detail dialog held in local state, and it asks the view
 * model to mark that item read. NotificationType.look gives the label, icon and tint used by both
 * the row and the dialog, and NOTIFICATION_DATE formats createdAt the same way in both places.
 */
package com.example.haliyakbank

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.example.haliyakbank.model.BankNotification
import com.example.haliyakbank.model.NotificationType
import com.example.haliyakbank.ui.theme.NotificationsViewModel
import java.time.format.DateTimeFormatter

/**
 * Two-digit day and month, four-digit year, then 24-hour hours and minutes; shared by the rows and
 * the detail dialog.
 */
private val NOTIFICATION_DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")

/** Label, icon and colour of each notification type. */
private fun NotificationType.look(): Triple<String, ImageVector, Color> = when (this) {
    NotificationType.SYSTEM -> Triple("Системное", Icons.Filled.Info, Color(0xFF4C8DFF))
    NotificationType.TRANSFER -> Triple("Перевод", Icons.Filled.SwapHoriz, Color(0xFF6D5EF6))
    NotificationType.PURCHASE -> Triple("Покупка", Icons.Filled.ShoppingCart, Color(0xFF0EA5E9))
    NotificationType.CASH -> Triple("Наличные", Icons.Filled.Payments, Color(0xFF16A34A))
    NotificationType.WARNING -> Triple("Важное", Icons.Filled.Warning, Color(0xFFF59E0B))
}

/** Route: notifications. The list newest first; opening one marks it read, and the bell's count drops. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationsRoute(vm: NotificationsViewModel, navController: NavHostController, leadId: Int, token: String) {
    // Both flows are collected as state: any new list or count from the view model recomposes this
    // screen.
    val items by vm.items.collectAsState()
    val unread by vm.unread.collectAsState()
    // Holds the notification whose dialog is open; null means no dialog. It lives only in this
    // composition, so leaving the route closes it.
    var opened by remember { mutableStateOf<BankNotification?>(null) }

    // Restarts when leadId or token changes, cancelling the previous run. The unread count is
    // asked for first, then the list is loaded with the token only.
    LaunchedEffect(leadId, token) {
        vm.refreshUnread(leadId, token)
        vm.load(token)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text("Уведомления", fontWeight = FontWeight.SemiBold)
                        // For example, an unread count of 3 shows "Непрочитанных: 3", while 0
                        // shows "Все прочитаны".
                        Text(
                            if (unread > 0) "Непрочитанных: $unread" else "Все прочитаны",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
                    }
                }
            )
        }
    ) { padding ->
        if (items.isEmpty()) {
            // Any empty list, whatever the reason, shows this text. The Scaffold padding keeps it
            // clear of the top bar.
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Text("Уведомлений пока нет", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Rows are keyed by id, so each row keeps its own state when the list changes
                // order. LazyColumn requires these keys to be unique.
                items(items, key = { it.id }) { n ->
                    NotificationRow(n) {
                        // The dialog opens at once from local state. markRead is called on every
                        // tap, whether or not the item was already read.
                        opened = n
                        vm.markRead(leadId, token, n.id)
                    }
                }
            }
        }
    }

    // Drawn after the Scaffold and on top of it. It shows the item captured at tap time, not a
    // live entry from items.
    opened?.let { n ->
        AlertDialog(
            onDismissRequest = { opened = null },
            confirmButton = { TextButton(onClick = { opened = null }) { Text("Закрыть") } },
            title = { Text(n.title) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Subtitle and amount are left out of the dialog when null, so the dialog
                    // shrinks to just the title and the footer line.
                    n.subtitle?.let { Text(it) }
                    n.amountText?.let { Text(it, fontWeight = FontWeight.SemiBold) }
                    // The footer joins the type label and the formatted time with a middle dot.
                    Text(
                        "${n.type.look().first} · ${n.createdAt.format(NOTIFICATION_DATE)}",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        )
    }
}

@Composable
private fun NotificationRow(n: BankNotification, onClick: () -> Unit) {
    // The Triple is destructured once, so label, icon and tint always belong to the same type.
    val (label, icon, tint) = n.type.look()
    Card(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick), shape = RoundedCornerShape(16.dp)) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // A 40 dp circle filled with the tint at 14% alpha, with the icon drawn at full tint
            // on top.
            Box(
                Modifier.size(40.dp).clip(CircleShape).background(tint.copy(alpha = 0.14f)),
                contentAlignment = Alignment.Center
            ) { Icon(icon, contentDescription = label, tint = tint) }
            // weight(1f) takes all the width the icon and amount leave, which keeps the amount at
            // the row's end.
            Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                Text(n.title, fontWeight = FontWeight.SemiBold)
                n.subtitle?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                Text(
                    n.createdAt.format(NOTIFICATION_DATE),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // Amount colour depends only on its first character: "-500" uses the normal text
            // colour, while "+500" or "500" is green.
            n.amountText?.let {
                Text(it, fontWeight = FontWeight.SemiBold, color = if (it.startsWith("-")) MaterialTheme.colorScheme.onSurface else Color(0xFF16A34A))
            }
        }
    }
}
