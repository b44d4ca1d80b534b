/*
 * Draws a two-step credit request wizard as a fixed header, a scrolling body and a fixed footer.
 * Step 1 shows amount and term sliders and a summary card, and any other step shows the payout
 * account choice. The caller owns every MutableState passed in, and this code only reads and
 * writes them, so the caller and the footer content see the same values. Each slider change clears
 * any server message so an old reply is not left next to new terms.
 */
package com.example.haliyakbank

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.haliyakbank.model.Account
import com.example.haliyakbank.network.ApiClient
import com.example.haliyakbank.ui.dialogs.MessageBox
import com.example.haliyakbank.ui.theme.NotificationsViewModel
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the caller's shared state plus figures the caller has already worked out (principal,
 * termMonths, rateYear, monthly, total). These figures are plain values, so a new instance is
 * needed for them to change on screen.
 */
class CreditRequestWizardBody(
    private val bodyScroll: ScrollState,
    private val scheme: ColorScheme,
    private val onDismiss: () -> Unit,
    private val step: MutableState<Int>,
    private val principal: Double,
    private val termMonths: Int,
    private val isLight: Boolean,
    private val serverMsg: MutableState<String?>,
    private val serverIsError: MutableState<Boolean>,
    private val amount: MutableState<Float>,
    private val months: MutableState<Float>,
    private val uriHandler: UriHandler,
    private val rateYear: Double,
    private val monthly: Double,
    private val total: Double,
    private val showAccountPicker: MutableState<Boolean>,
    private val selectedAccount: MutableState<Account?>,
    private val scope: CoroutineScope,
    private val leadId: Int,
    private val token: String,
    private val onCreated: () -> Unit,
    private val notificationsVm: NotificationsViewModel,
    private val loading: MutableState<Boolean>
) {
    @Composable
    fun Content() {
        // The body column takes weight(1f), so it fills whatever height the header and footer
        // leave and is the only part that scrolls, through bodyScroll.
        Column(Modifier.fillMaxSize()) {

        Box(
            Modifier
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color(0xFF1877F2), Color(0xFF60A3FF))))
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // On step 1 back closes the wizard. On any other step it jumps straight to step 1
                // instead of counting down, which matches a single step back while there are only
                // two steps.
                IconButton(onClick = { if (step.value == 1) onDismiss() else step.value = 1 }) {
                    Icon(Icons.Filled.ArrowBack, contentDescription = "Назад", tint = Color.White)
                }
                Spacer(Modifier.width(8.dp))
                Column(Modifier.weight(1f)) {
                    Text("Заявка на кредит", color = Color.White, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold))
                    // Any step value other than 1 shows the step-2 caption, matching the body
                    // branch below.
                    Text(
                        if (step.value == 1) "Шаг 1 из 2 • Условия" else "Шаг 2 из 2 • Зачисление",
                        color = Color.White.copy(alpha = 0.92f),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // Close dismisses from either step without changing the step value.
                IconButton(onClick = onDismiss) {
                    Icon(Icons.Filled.Close, contentDescription = "Закрыть", tint = Color.White)
                }
            }
        }

        Column(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(bodyScroll)
                .padding(16.dp)
        ) {
            // The state is read once into a local so the null check smart-casts it, since a
            // delegated MutableState.value property cannot be smart-cast.
            val serverMsgValue = serverMsg.value
            if (serverMsgValue != null) {
                MessageBox(serverMsgValue, serverIsError.value)
                Spacer(Modifier.height(10.dp))
            }
            if (step.value == 1) {
                Text("Сумма кредита", color = scheme.onSurface, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(6.dp))
                // Locale.US groups digits with commas, which are then turned into spaces, and
                // toLong drops any fraction first. For example, 1250000.7 becomes 1250000, then
                // "1,250,000", then "1 250 000 ₸".
                Text(
                    text = "${String.format(Locale.US, "%,d", principal.toLong()).replace(",", " ")} ₸",
                    color = scheme.onSurface,
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold)
                )
                // With 48 steps the slider has 50 stops, 100,000 apart: (5,000,000 − 100,000) / 49
                // = 100,000. Changes go to amount, not principal, so the figure above follows only
                // once the caller passes a new principal.
                Slider(
                    value = amount.value,
                    onValueChange = { amount.value = it; serverMsg.value = null },
                    valueRange = 100_000f..5_000_000f,
                    steps = 48
                )
                Spacer(Modifier.height(12.dp))
                Text("Срок кредита", color = scheme.onSurface, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(6.dp))
                // The shown figures come from principal and termMonths, not from the slider states, so they
                // change only when the caller passes new values.
                Text("$termMonths мес", color = scheme.onSurface, style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold))
                // With 53 steps the range 6..60 has 55 stops, one month apart: (60 − 6) / 54 = 1.
                // The value is still a Float, so callers must round it to get whole months.
                Slider(
                    value = months.value,
                    onValueChange = { months.value = it; serverMsg.value = null },
                    valueRange = 6f..60f,
                    steps = 53
                )
                Spacer(Modifier.height(10.dp))

                // Summary card
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(18.dp),
                    colors = CardDefaults.cardColors(containerColor = scheme.surfaceVariant.copy(alpha = if (isLight) 0.55f else 0.45f)),
                    elevation = CardDefaults.cardElevation(0.dp)
                ) {
                    // The card shows the constructor's rateYear, monthly and total unchanged, and
                    // nothing here recomputes them from the slider states.
                    CreditCardContent(scheme, uriHandler, rateYear, monthly, total)
                }
                Spacer(Modifier.height(8.dp))
            } else {
                Text("Счёт зачисления", color = scheme.onSurface, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(8.dp))
                // A tap anywhere on the surface only sets showAccountPicker to true, and this
                // class draws no picker itself.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { showAccountPicker.value = true },
                    shape = RoundedCornerShape(16.dp),
                    color = scheme.surfaceVariant.copy(alpha = if (isLight) 0.7f else 0.45f)
                ) {
                    // The row object is built and invoked in one expression and gets the same
                    // selectedAccount state that the footer receives.
                    CreditRequestWizardAccountRow(scheme, isLight, selectedAccount)()
                }
                Spacer(Modifier.height(8.dp))
            }
        }

        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = scheme.surface,
            tonalElevation = 2.dp
        ) {
            // The footer gets the same MutableState objects as the body, so any write it makes
            // (step, loading, serverMsg, selectedAccount and so on) triggers recomposition of the
            // parts of this screen that read them.
            CreditRequestWizardStepContent(scope, leadId, token, onCreated, onDismiss, notificationsVm, step, serverMsg, loading, selectedAccount, serverIsError, amount, months)()
        }
    }
}
}

/** The terms of the credit: its yearly rate, monthly payment and total, with a link to the rates. */
@Composable
fun CreditCardContent(scheme: ColorScheme, uriHandler: UriHandler, rateYear: Double, monthly: Double, total: Double) {
    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The %.1f format keeps one decimal and %% prints a literal percent sign, so 7.0 shows as
        // "7.0% годовых".
        InfoRowM3("Ставка", String.format(Locale.US, "%.1f%% годовых", rateYear))
        // Only the monthly payment row passes the third argument as true.
        InfoRowM3("Ежемес. платёж", moneyText(monthly) + " ₸", true)
        InfoRowM3("Итого к выплате", moneyText(total) + " ₸")
        // The link opens ApiClient.BASE_URL through the UriHandler that was passed in, not a
        // separate rates address.
        Text(
            "Подробнее о ставках",
            Modifier.clickable { uriHandler.openUri(ApiClient.BASE_URL) },
            color = scheme.primary,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
