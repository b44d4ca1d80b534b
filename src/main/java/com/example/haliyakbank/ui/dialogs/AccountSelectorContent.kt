/*
 * Renders a dialog body that lets the user pick one account from a list. The class holds the
 * accounts, the current selection and two callbacks, and invoking it as a composable draws a
 * header with a close button, then either an empty-state message or a lazy list of tappable cards.
 * Each card shows the balance with space-grouped thousands followed by the currency. A card whose
 * id matches the selection is highlighted, tapping a card passes that account to onSelect, and the
 * close button calls onDismiss.
 */
package com.example.haliyakbank.ui.dialogs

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
import java.util.Locale

private class AccountSelectorContent(
    private val accounts: List<Account>,
    private val selected: Account?,
    private val onSelect: (Account) -> Unit,
    private val onDismiss: () -> Unit
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                Text("Выберите счёт", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                // The weighted spacer takes up the free width, which pushes the close button to
                // the right edge of the header.
                Spacer(Modifier.weight(1f))
                IconButton(onClick = onDismiss) {
                    Text("✕", fontSize = 14.sp, color = Color.Gray)
                }
            }
            Spacer(Modifier.height(10.dp))

            // With no accounts, the message takes the list's place, and return@Column stops the
            // rest of the column from being emitted.
            if (accounts.isEmpty()) {
                MessageBox("У вас нет доступных счетов", true)
                return@Column
            }

            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Selection is matched by id, so a different instance with the same id is still
                // highlighted, and a null selection highlights nothing.
                items(accounts) { account ->
                    val isSelected = selected != null && selected.id == account.id
                    // A missing currency falls back to "USD" for both the label and the formatting
                    // cache key.
                    val currency = account.currency ?: "USD"
                    // Thousands are grouped with spaces instead of commas
                    val formattedBalance = remember(account.balance, currency) {
                        val balance = try {
                            account.balance
                        } catch (e: Exception) {
                            0.0
                        }
                        // Locale.US fixes commas as group separators and a dot as the decimal mark
                        // on any device, so only the grouping is replaced, e.g. 1234567.891
                        // becomes "1,234,567.89" and then "1 234 567.89".
                        String.format(Locale.US, "%,.2f", balance).replace(",", " ")
                    }
                    // The selected card gets a light blue fill and a 1dp blue border, while the
                    // others get a grey fill and no border.
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = remember(onSelect, account) { { onSelect(account) } }),
                        shape = RoundedCornerShape(16.dp),
                        color = Color(if (isSelected) 0xFFEAF2FF else 0xFFF4F6FA),
                        border = if (isSelected) BorderStroke(1.dp, Color(0xFF1877F2)) else null
                    ) {
                        Row(
                            modifier = Modifier.padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                "$formattedBalance $currency",
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                            )
                        }
                    }
                }
            }
        }
    }
}
