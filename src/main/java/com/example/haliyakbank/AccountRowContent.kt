/*
 * Draws one row of an account list as a callable composable: a rounded tile with a bank icon, a
 * text column with the currency, account number and balance, and a check mark at the end when the
 * row is selected. Every value comes from the constructor and is held in private read-only fields,
 * so showing different data means building a new instance. The balance arrives as ready-made text
 * and is shown exactly as given.
 */
package com.example.haliyakbank

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.haliyakbank.model.Account

// Пункт списка счетов с балансом, иконкой и состоянием выбора
class AccountRowContent(
    private val scheme: ColorScheme,
    private val isLight: Boolean,
    private val isSel: Boolean,
    private val accent: Color,
    private val currency: String,
    private val acc: Account,
    private val balanceText: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(Modifier.padding(14.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // The tile uses the full surface colour in light mode and 65% alpha otherwise, so in
            // dark mode the row background shows through.
            Box(modifier = Modifier
                .size(42.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(scheme.surface.copy(alpha = if (isLight) 1f else 0.65f)), contentAlignment = Alignment.Center) {
                // A null content description makes screen readers skip this icon.
                Icon(Icons.Default.AccountBalance, contentDescription = null, tint = accent)
            }
            Spacer(Modifier.width(12.dp))
            // The weight makes the column fill the width left over in the row, which pushes the
            // check mark to the far right edge.
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier.weight(1f)) {
                // For example, currency "USD" and account number "1234" give "USD • 1234".
                Text("$currency • ${acc.number}", color = scheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(4.dp))
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Text("Баланс: ", color = scheme.onSurfaceVariant, fontSize = 12.sp)
                    // The balance goes before the currency, so "150.00" and "USD" read as "150.00
                    // USD".
                    Text("$balanceText $currency", color = scheme.onSurface, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            // When the row is not selected nothing takes the trailing slot, so the text column
            // widens into that space.
            if (isSel) {
                Icon(Icons.Default.CheckCircle, contentDescription = null, tint = accent)
            }
        }
    }
}
