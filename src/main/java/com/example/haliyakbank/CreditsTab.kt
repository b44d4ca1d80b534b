package com.example.haliyakbank

import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.haliyakbank.model.Account
import com.example.haliyakbank.model.CreditApplication
import com.example.haliyakbank.model.CreditUi
import com.example.haliyakbank.network.ApiClient
import com.example.haliyakbank.ui.dialogs.MessageBox
import com.example.haliyakbank.ui.theme.NotificationsViewModel
import java.util.Locale
import kotlin.math.pow
import kotlin.math.roundToInt
import retrofit2.await

/** The yearly rate that the bank states for its credits. */
const val CREDIT_RATE_YEAR = 18.5

/** The wizard's amount slider snaps to steps of 100 000 ₸. */
fun creditPrincipal(amount: Float): Double = (amount / 100_000f).roundToInt() * 100_000.0

/** Monthly payment of an annuity credit, in whole tiyn: P·r / (1 − (1 + r)^−n), r the monthly rate. */
fun annuityPayment(principal: Double, months: Int, rateYear: Double): Double {
    val r = rateYear / 12 / 100
    return Math.round((if (r == 0.0) principal / months else principal * r / (1 - (1 + r).pow(-months))) * 100) / 100.0
}

/** 1234567.5 shows as "1 234 567.50". */
fun moneyText(v: Double): String = String.format(Locale.US, "%,.2f", v).replace(",", " ")

fun CreditApplication.toUi() = CreditUi(
    id.toString(), "Кредит №$id", creditStatusStyle(status).title, status,
    amount_kzt.toLong(), term_months, created_at, updated_at
)

@Composable
fun CreditsTab(leadId: Int, token: String, notificationsVm: NotificationsViewModel) {
    val cs = MaterialTheme.colorScheme
    var credits by remember { mutableStateOf<List<CreditApplication>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var reload by remember { mutableIntStateOf(0) }
    var showWizard by remember { mutableStateOf(false) }
    var openedId by remember { mutableStateOf<Int?>(null) }
    LaunchedEffect(leadId, token, reload) {
        try {
            val res = ApiClient.creditApi.getCredits(leadId, token)
            if (res.success) credits = res.credits
            error = if (res.success) null else res.message ?: "Не удалось загрузить кредиты"
        } catch (e: Exception) {
            error = "Ошибка сети. Попробуйте ещё раз."
        }
    }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item {
            Button(
                onClick = { showWizard = true },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1877F2))
            ) { Text("Оформить кредит") }
        }
        error?.let { item { MessageBox(it, true) } }
        if (credits?.isEmpty() == true) item { Text("У вас пока нет кредитов", color = cs.onSurfaceVariant) }
        items(credits.orEmpty(), key = { it.id }) { c -> CreditListItem(c.toUi()) { openedId = c.id } }
    }
    if (showWizard) CreditRequestWizardDialog(leadId, token, notificationsVm, onCreated = { reload++ }, onDismiss = { showWizard = false })
    credits?.firstOrNull { it.id == openedId }?.let {
        CreditDetailsDialog(leadId, token, it, onClosed = { reload++ }, onDismiss = { openedId = null })
    }
}

@Composable
private fun CreditListItem(ui: CreditUi, onClick: () -> Unit) {
    val cs = MaterialTheme.colorScheme
    val style = creditStatusStyle(ui.rawStatus)
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = cs.surfaceVariant.copy(alpha = 0.55f))
    ) {
        Column(Modifier.padding(14.dp)) {
            InfoRowWithStatus(ui.title, ui.status, style.bg, style.border, style.fg)
            Spacer(Modifier.height(6.dp))
            Text(
                "${String.format(Locale.US, "%,d", ui.amount).replace(",", " ")} ₸ • ${ui.months} мес",
                color = cs.onSurface, fontWeight = FontWeight.SemiBold
            )
            ui.createdAt?.let { Text("Оформлен: $it", color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall) }
            ui.updatedAt?.takeIf { it != ui.createdAt }?.let {
                Text("Обновлён: $it", color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/** Holds the wizard's states, loads the accounts for step 2 and opens the account picker over it. */
@Composable
private fun CreditRequestWizardDialog(
    leadId: Int,
    token: String,
    notificationsVm: NotificationsViewModel,
    onCreated: () -> Unit,
    onDismiss: () -> Unit
) {
    val scheme = MaterialTheme.colorScheme
    val isLight = !isSystemInDarkTheme()
    val step = remember { mutableStateOf(1) }
    val serverMsg = remember { mutableStateOf<String?>(null) }
    val serverIsError = remember { mutableStateOf(false) }
    val amount = remember { mutableStateOf(500_000f) }
    val months = remember { mutableStateOf(12f) }
    val showAccountPicker = remember { mutableStateOf(false) }
    val selectedAccount = remember { mutableStateOf<Account?>(null) }
    val loading = remember { mutableStateOf(false) }
    var accounts by remember { mutableStateOf<List<Account>>(emptyList()) }
    LaunchedEffect(leadId) {
        accounts = try { ApiClient.apiService.getAccounts(leadId).await().accounts.map { it.toModel() } } catch (e: Exception) { emptyList() }
    }
    val principal = creditPrincipal(amount.value)
    val termMonths = months.value.roundToInt()
    val monthly = annuityPayment(principal, termMonths, CREDIT_RATE_YEAR)
    val body = CreditRequestWizardBody(
        rememberScrollState(), scheme, onDismiss, step, principal, termMonths, isLight, serverMsg, serverIsError, amount, months,
        LocalUriHandler.current, CREDIT_RATE_YEAR, monthly, monthly * termMonths, showAccountPicker, selectedAccount,
        rememberCoroutineScope(), leadId, token, onCreated, notificationsVm, loading
    )
    Dialog(onDismissRequest = { if (!loading.value) onDismiss() }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.fillMaxWidth(0.94f).fillMaxHeight(0.9f), shape = RoundedCornerShape(24.dp), color = scheme.surface) {
            body.Content()
        }
    }
    if (showAccountPicker.value) {
        Dialog(onDismissRequest = { showAccountPicker.value = false }) {
            Surface(shape = RoundedCornerShape(20.dp), color = scheme.surface) {
                AccountSelectorDialogContent(
                    accounts, selectedAccount.value, isLight, scheme,
                    onSelect = { selectedAccount.value = it; serverMsg.value = null; showAccountPicker.value = false },
                    onDismiss = { showAccountPicker.value = false },
                    accent = Color(0xFF1877F2)
                )
            }
        }
    }
}

/** Holds a credit's details dialog: its parameters, the server's answer and the close controls. */
@Composable
private fun CreditDetailsDialog(leadId: Int, token: String, credit: CreditApplication, onClosed: () -> Unit, onDismiss: () -> Unit) {
    val cs = MaterialTheme.colorScheme
    val ui = credit.toUi()
    val loading = remember { mutableStateOf(false) }
    val msg = remember { mutableStateOf<String?>(null) }
    val msgIsError = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val decided = ui.rawStatus.lowercase() in setOf("approved", "rejected")
    Dialog(onDismissRequest = { if (!loading.value) onDismiss() }) {
        Surface(shape = RoundedCornerShape(24.dp), color = cs.surface) {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Text(
                    ui.title, Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    color = cs.onSurface, style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold)
                )
                CreditParamsColumn(
                    cs, creditStatusStyle(ui.rawStatus), ui, moneyText(credit.monthly_payment),
                    ui.createdAt ?: "—", decided && ui.updatedAt != null, ui.updatedAt.orEmpty()
                )
                msg.value?.let {
                    Surface(
                        Modifier.padding(horizontal = 16.dp).fillMaxWidth(), shape = RoundedCornerShape(14.dp),
                        color = if (msgIsError.value) cs.errorContainer else cs.primaryContainer
                    ) { CreditStatusRow(cs, it, msgIsError) }
                }
                CreditDetailsDialogContent(cs, scope, leadId, token, ui, onClosed, onDismiss, loading, msg, msgIsError)
            }
        }
    }
}
