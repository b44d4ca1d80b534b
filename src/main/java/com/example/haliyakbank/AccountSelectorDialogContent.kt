/*
 * Builds the body of an account-picking dialog: a header with a title and a close button, then
 * either a notice for an empty list or a scrolling list of tappable account cards. A card is
 * highlighted when its id matches the passed selection, and its formatted balance and currency go
 * to AccountRowContent. Taps are reported through onSelect and closing through onDismiss, while
 * the caller keeps the selection and visibility state.
 */
package com.example.haliyakbank

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.haliyakbank.model.Account
import com.example.haliyakbank.ui.dialogs.MessageBox
import java.util.Locale

@Composable
internal fun AccountSelectorDialogContent(
    accounts: List<Account>,
    selected: Account?,
    isLight: Boolean,
    scheme: ColorScheme,
    onSelect: (Account) -> Unit,
    onDismiss: () -> Unit,
    accent: Color
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Text("Выберите счёт", color = scheme.onSurface, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // The weighted spacer takes all free width, which pushes the close button to the right
            // edge.
            Spacer(Modifier.weight(1f))
            IconButton(onClick = onDismiss) { DismissIcon(scheme = scheme) }
        }
        Spacer(Modifier.height(10.dp))
        if (accounts.isEmpty()) {
            MessageBox(
                "У вас нет доступных счетов",
                true
            )
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Every item gets the same contentType, so Compose can reuse item compositions. No
                // key is given, so items are tracked by position.
                items(accounts, contentType = AccountItemNullKey) { acc ->
                    val isSel: Boolean = selected != null && selected.id == acc.id
                    // An account with no currency falls back to "USD".
                    val curr: String = acc.currency ?: "USD"
                    // The balance is formatted again only when the balance or the currency
                    // changes.
                    val balanceStr: String = remember(acc.balance, curr) {
                        val balance = try { acc.balance } catch (_: Exception) { 0.0 }
                        // Locale.US fixes "," as the group separator and "." as the decimal point,
                        // so only grouping is replaced. For example, 1234567.5 becomes
                        // "1,234,567.50" and then "1 234 567.50".
                        String.format(Locale.US, "%,.2f", balance).replace(",", " ")
                    }
                    // The selected accent tint is more opaque on dark themes (0.22) than on light
                    // ones (0.12).
                    val colorContainer: Color = if (isSel)
                        accent.copy(alpha = if (isLight) 0.12f else 0.22f)
                    else
                        scheme.surfaceVariant.copy(alpha = if (isLight) 0.65f else 0.4f)
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onSelect(acc) },
                        shape = RoundedCornerShape(16.dp),
                        color = colorContainer,
                        border = if (isSel) BorderStroke(1.dp, accent) else null
                    ) {
                        // AccountRowContent returns a composable lambda, and the trailing ()
                        // invokes it inside the Surface.
                        AccountRowContent(scheme, isLight, isSel, accent, curr, acc, balanceStr)()
                    }
                }
            }
        }
    }
}

@Composable
fun DismissIcon(scheme: ColorScheme) {
    Icon(Icons.Default.Close, contentDescription = "Закрыть", tint = scheme.onSurfaceVariant)
}
