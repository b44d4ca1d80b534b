/*
 * Renders the body of a card-selection dialog: a header row with a close button, then one
 * clickable tile for each card that can be picked. The outer composable filters the cards, joins
 * each card to its account by account_id to get currency and balance text, and passes those
 * strings to a private item composable that draws the tile's contents. Selection is not stored
 * here. The caller supplies selectedCardId and receives the tapped card through onSelect, so the
 * highlight moves only when the caller recomposes with a new id.
 */
package com.example.haliyakbank

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CreditCard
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
import com.example.haliyakbank.model.Card
import st.entity.elevator.Common

@Composable
fun CardPickerDialogContent(
    cards: List<Card>,
    onDismiss: () -> Unit,
    selectedCardId: Int?,
    accounts: List<Account>,
    onSelect: (Card) -> Unit
) {
    Column(modifier = Modifier.padding(14.dp)) {
        Row(
            modifier               = Modifier.fillMaxWidth(),
            verticalAlignment      = Alignment.CenterVertically
        ) {
            Text(
                "Выберите карту",
                fontWeight = FontWeight.Bold,
                fontSize   = 16.sp
            )
            // The weighted spacer takes all leftover width, which pushes the close button to the
            // right edge of the header.
            Spacer(Modifier.weight(1f))
            IconButton(onClick = onDismiss) {
                Icon(
                    imageVector        = Icons.Default.Close,
                    contentDescription = "Закрыть"
                )
            }
        }

        Spacer(Modifier.height(10.dp))

        // Only cards with a numeric status of 2 or higher can be picked
        val activeCards = remember(cards) {
            // Status is read through toString, so a non-numeric status parses to null, falls back
            // to 0 and is filtered out; for example, status 3 passes and 1 does not. Because
            // remember is keyed on cards, the filter reruns only when cards changes.
            cards.filter { (it.status.toString().toIntOrNull() ?: 0) >= 2 }
        }

        if (activeCards.isEmpty()) {
            Text("Нет доступных карт для перевода", color = Color.Gray)
            Spacer(Modifier.height(8.dp))
        } else {
            activeCards.forEach { card ->
                val isSelected = selectedCardId == card.id
                // This is a linear search for each card, so n cards and m accounts cost up to n×m
                // comparisons per recomposition; a card with no matching account shows "0.00 USD".
                val acc = accounts.find { it.id == card.account_id }
                val currency = acc?.currency ?: "USD"
                val balance = acc?.balance?.toString() ?: "0.00"

                // clickable comes after padding, so the 6dp vertical gap between tiles is not part
                // of the touch area.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 6.dp)
                        .clickable { onSelect(card) },
                    shape = RoundedCornerShape(16.dp),
                    color = Color(0xFFF4F6FA),
                    border = if (isSelected) BorderStroke(2.dp, Color(0xFF1877F2)) else null
                ) {
                    CardPickerItemContent(isSelected, card, balance, currency)
                }
            }
        }
    }
}

@Composable
private fun CardPickerItemContent(
    isSelected: Boolean,
    card: Card,
    balance: String,
    currency: String
) {
    Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(
            imageVector = Icons.Default.CreditCard,
            contentDescription = null,
            tint = if (isSelected) Tochka.Accent else Color.Gray
        )
        Spacer(Modifier.width(10.dp))
        Column(modifier = Modifier.weight(1f)) {
            // takeLast(4) returns the whole string when maskedPan has fewer than four characters,
            // so "12" shows as "•••• 12".
            Text("•••• ${card.maskedPan.takeLast(4)}", fontWeight = FontWeight.SemiBold)
            Text("$balance $currency", color = Color.Black, fontSize = 13.sp)
        }
        // The checkmark appears only on the selected tile, and the weighted column before it keeps
        // it at the row's end.
        if (isSelected) Common.CircularCheckmark(size = 32.dp)
    }
}
