package com.example.haliyakbank

import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.haliyakbank.model.Account
import com.example.haliyakbank.model.Card
import com.example.haliyakbank.network.ApiClient
import com.example.haliyakbank.ui.theme.NotificationsViewModel
import com.example.haliyakbank.ui.theme.NotificationsViewModelFactory
import com.example.haliyakbank.ui.theme.components.BlockedOverlayM3
import com.example.haliyakbank.util.SessionManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private val promos = listOf(
    PromoItem("cashback", "Кешбэк 5%", "На покупки картой HaliyakBank", listOf(Color(0xFF1565C0), Color(0xFF42A5F5))),
    PromoItem("deposit", "Вклад до 14%", "Откройте счёт в приложении", listOf(Color(0xFF6A1B9A), Color(0xFFAB47BC)))
)

/**
 * The signed-in customer's home: the wallet (accounts with their cards), transfers, history,
 * credits and profile, with the notifications bell and signing out.
 */
@Composable
fun DashboardRoute(navController: NavHostController, leadId: Int, token: String) {
    val context = LocalContext.current
    // Scoped to the activity, so it is the one that MainActivityContent hands to the notifications route.
    val notificationsVm: NotificationsViewModel = viewModel(
        context as ComponentActivity,
        factory = NotificationsViewModelFactory(ApiClient.notificationsApi)
    )
    val unread by notificationsVm.unread.collectAsState()
    val selectedTab = rememberSaveable { mutableStateOf(0) }
    var status by remember { mutableStateOf<Int?>(null) }
    val accounts = remember { mutableStateListOf<Account>() }
    val cards = remember { mutableStateListOf<Card>() }
    var totalUsd by remember { mutableStateOf<Double?>(null) }
    var reload by remember { mutableStateOf(0) }
    var showOpenAccount by remember { mutableStateOf(false) }
    var orderFor by remember { mutableStateOf<Account?>(null) }
    var cardFor by remember { mutableStateOf<Card?>(null) }

    LaunchedEffect(leadId, token) {
        notificationsVm.refreshUnread(leadId, token)
        status = try {
            withContext(Dispatchers.IO) { DashboardUserStatusFetcher(leadId)() }
        } catch (e: Exception) {
            null
        }
    }
    LaunchedEffect(leadId, reload, selectedTab.value) {
        if (selectedTab.value != 0) return@LaunchedEffect
        ApiClient.apiService.getUserCards(leadId).enqueue(DashboardCardsCallback(cards, context))
        try {
            val body = withContext(Dispatchers.IO) { ApiClient.apiService.getAccounts(leadId).execute().body() }
            if (body != null) {
                accounts.clear()
                accounts.addAll(body.accounts.map { it.toModel() })
                totalUsd = body.total_usd_balance
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Toast.makeText(context, "Ошибка: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    val isBlocked = status == 0
    val logout = {
        SessionManager(context).clearSession()
        navController.navigate("login") {
            popUpTo("dashboard") { inclusive = true }
        }
    }
    val titles = listOf("Счета", "Переводы", "История", "Кредиты", "Профиль")

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp, top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("HaliyakBank", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            IconButton(onClick = { navController.navigate("notifications") }) {
                BadgedBox(badge = { if (unread > 0) Badge { Text("$unread") } }) {
                    Icon(Icons.Default.Notifications, contentDescription = "Уведомления")
                }
            }
            IconButton(onClick = logout) {
                Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "Выйти")
            }
        }
        ScrollableTabRow(selectedTabIndex = selectedTab.value, edgePadding = 8.dp) {
            titles.forEachIndexed { index, title ->
                Tab(selected = selectedTab.value == index, onClick = { selectedTab.value = index }) {
                    Box(Modifier.padding(vertical = 12.dp)) { DashboardTabTitle(index, title, selectedTab)() }
                }
            }
        }
        when (selectedTab.value) {
            0 -> Box(Modifier.fillMaxSize()) {
                val items: List<Any?> = accounts.toList()
                val cardsByAccount = cards.groupBy { it.account_id }
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
                    item {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            items(promos, key = { it.id }) { promo ->
                                Column(
                                    Modifier.width(240.dp).background(Brush.horizontalGradient(promo.gradient), RoundedCornerShape(16.dp)).padding(16.dp)
                                ) {
                                    Text(promo.title, color = Color.White, fontWeight = FontWeight.Bold)
                                    Text(promo.subtitle, color = Color.White.copy(alpha = 0.9f), style = MaterialTheme.typography.bodySmall)
                                }
                            }
                        }
                        Spacer(Modifier.height(16.dp))
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                totalUsd?.let { "Всего: %.2f USD".format(it) } ?: "",
                                style = MaterialTheme.typography.titleMedium,
                                modifier = Modifier.weight(1f)
                            )
                            Button(onClick = { showOpenAccount = true }, enabled = !isBlocked) { Text("Открыть счёт") }
                        }
                        Spacer(Modifier.height(12.dp))
                    }
                    val keyOf = ItemKeyLambda({ (it as Account).id }, items)
                    items(
                        items.size,
                        key = { index -> keyOf(index) ?: index },
                        contentType = ItemContentTypeLambda(NullItemKey(), items),
                    ) { index ->
                        // Called as a member: a class can't stand in for a composable lambda at run time.
                        ItemContentLambda(items, isBlocked, cardsByAccount, { _, card -> cardFor = card }, { orderFor = it }).invoke(this, index)
                    }
                }
                if (isBlocked) {
                    BlockedOverlayM3(Modifier.matchParentSize())
                }
            }
            1 -> TransfersTab(leadId, token, isBlocked, notificationsVm)
            2 -> HistoryTab(navController, leadId, token)
            3 -> CreditsTab(leadId, token, notificationsVm)
            4 -> ProfileTab(leadId, token, logout)
        }
    }

    if (showOpenAccount) {
        AccountOpenDialog(leadId, onDismiss = { showOpenAccount = false }, onOpened = { showOpenAccount = false; reload++ })
    }
    orderFor?.let { account ->
        CardOrderDialog(leadId, token, account, onDismiss = { orderFor = null }, onOrdered = { orderFor = null; reload++ })
    }
    cardFor?.let { card ->
        CardDetailsDialog(leadId, token, card, onDismiss = { cardFor = null })
    }
}

/** One account of the wallet: its number, type and balance, its cards, and ordering a card. */
@Composable
fun AccountBlockM3(
    isBlocked: Boolean,
    account: Account,
    cards: List<Card>,
    onCardClick: (Card) -> Unit,
    onOrderCard: () -> Unit
) {
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(account.type ?: "Текущий счёт", style = MaterialTheme.typography.labelMedium)
            Text("%.2f %s".format(account.balance, account.currency), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Text(account.number, style = MaterialTheme.typography.bodySmall)
            cards.forEach { card ->
                Spacer(Modifier.height(8.dp))
                Row(
                    Modifier.fillMaxWidth().clickable(enabled = !isBlocked) { onCardClick(card) },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val design = if (card.card_design == "red") Color(0xFFC62828) else Color(0xFF1565C0)
                    Box(Modifier.size(width = 40.dp, height = 26.dp).background(design, RoundedCornerShape(4.dp)))
                    Spacer(Modifier.width(10.dp))
                    Column(Modifier.weight(1f)) {
                        Text("${card.payment_system.uppercase()} •••• ${card.card_number.takeLast(4)}")
                        Text(
                            "%02d/%02d".format(card.exp_month, card.exp_year % 100) +
                                if ((card.status.toIntOrNull() ?: 0) >= 2) "" else " · не активна",
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
            TextButton(onClick = onOrderCard, enabled = !isBlocked) { Text("Заказать карту") }
        }
    }
}
