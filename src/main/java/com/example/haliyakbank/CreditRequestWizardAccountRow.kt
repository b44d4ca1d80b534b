/*
 * Renders one row of the credit request wizard, built from the shared selectedAccount state and
 * the theme colours it is given: a wallet icon tile, two lines of text and a trailing chevron.
 * When the state holds no account, the text lines show a prompt to pick one. Otherwise they show
 * that account's currency, number and balance. No click handling is attached here.
 */
package com.example.haliyakbank

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.haliyakbank.model.Account

/** Row showing the selected account, or a prompt to pick one when none is selected. */
class CreditRequestWizardAccountRow(
    private val scheme: ColorScheme,
    private val isLight: Boolean,
    private val selectedAccount: MutableState<Account?>
) {
    /**
     * Declaring invoke as an operator lets an instance be called like a composable function.
     * Reading selectedAccount.value in this body makes the row recompose whenever that state
     * changes.
     */
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(scheme.primary.copy(alpha = if (isLight) 0.12f else 0.2f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Default.AccountBalanceWallet, contentDescription = null, tint = scheme.primary)
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives this column all the width left after the tile, the spacer and the
            // chevron, which keeps the chevron at the row's end.
            Column(modifier = Modifier.weight(1f)) {
                // Null means no account has been picked yet, so the else branch relies on this
                // check for its non-null assertions.
                if (selectedAccount.value == null) {
                    Text("Выбрать счёт", color = scheme.onSurface, fontWeight = FontWeight.SemiBold)
                    Text("Нажмите, чтобы выбрать", color = scheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                } else {
                    Text(
                        "${selectedAccount.value!!.currency} • ${selectedAccount.value!!.number}",
                        color = scheme.onSurface,
                        fontWeight = FontWeight.SemiBold
                    )
                    // The balance is interpolated as is and followed by the currency, with no
                    // number formatting here.
                    Text(
                        "Баланс: ${selectedAccount.value!!.balance} ${selectedAccount.value!!.currency}",
                        color = scheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            // Both icons are decorative and pass no contentDescription, so screen readers announce
            // only the text.
            Icon(Icons.Default.ChevronRight, contentDescription = null, tint = scheme.onSurfaceVariant)
        }
    }
}
