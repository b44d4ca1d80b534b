/*
 * Draws one row of a card picker: a white rounded tile with a card icon, a text column with the
 * payment system, the last four card digits and a balance line, and a check badge when the card is
 * selected. The caller passes the balance and currency as ready strings. The row keeps no state,
 * so `isSelected` alone decides whether the badge is shown.
 */
package com.example.haliyakbank

import androidx.compose.foundation.background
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
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CreditCard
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
import com.example.haliyakbank.model.Card

@Composable
fun CardPickerItem(isSelected: Boolean, card: Card, bal: String, cur: String) {
    Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier
            .size(44.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(Color.White), Alignment.Center) {
            Icon(Icons.Default.CreditCard, null, tint = Color(0xFF1877F2))
        }
        Spacer(Modifier.width(12.dp))
        // `weight(1f)` gives the text column all the width left over, which pushes the check badge
        // to the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                "${card.payment_system ?: "VISA"} •• ${card.card_number.takeLast(4)}",
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.height(2.dp))
            Text("Баланс: $bal $cur", color = Color.Gray, fontSize = 12.sp)
        }
        if (isSelected) {
            // A corner radius of 11dp is half of 22dp, so the badge is drawn as a circle.
            Box(
                Modifier.size(22.dp).background(Color(0xFF1877F2), RoundedCornerShape(11.dp)),
                Alignment.Center
            ) {
                Icon(
                    Icons.Default.Check, null,
                    modifier = Modifier.size(14.dp), tint = Color.White
                )
            }
        }
    }
}
