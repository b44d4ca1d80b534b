/*
 * Draws one account row in Compose from four values fixed at construction, so the same instance
 * renders the same row until it is rebuilt with new values. The layout runs left to right: a 42 dp
 * white tile with a bank icon, a 12 dp gap, a text column that takes all remaining width, and a
 * check icon only when isSel is true. balanceText is printed exactly as given, so any number
 * formatting must happen before construction.
 */
package com.example.haliyakbank.ui.dialogs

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

/** Row content for one account in the selector: icon, number, balance and a mark when selected. */
class AccountRowContent(
    private val isSel: Boolean,
    private val currency: String,
    private val acc: Account,
    private val balanceText: String,
) {
    /**
     * Being an operator invoke, the instance is called like a function, for example row() inside a
     * list item, and it must run from a composable context because of this annotation.
     */
    @Composable
    operator fun invoke() {
        // Padding of 14 dp on every side around a 42 dp tile makes the row at least 70 dp tall,
        // and vertical centering keeps the tile, the two text lines and the check aligned. With
        // currency USD, number 1234 and balanceText 150.00, the lines read USD • 1234 and then the
        // gray label followed by 150.00 USD.
        Row(
            modifier = Modifier.padding(14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            content = {
                Box(
                    modifier = Modifier
                        .size(42.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(
                            color = Color.White,
                        ),
                    contentAlignment = Alignment.Center,
                    content = {
                        Icon(
                            imageVector = Icons.Default.AccountBalance,
                            contentDescription = null,
                            tint = Color(0xFF1877F2),
                        )
                    },
                )
                Spacer(
                    modifier = Modifier.width(12.dp),
                )
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    content = {
                        Text(
                            text = "$currency • ${acc.number}",
                            fontWeight = FontWeight.SemiBold,
                            fontSize = 14.sp,
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Row(
                            modifier = Modifier,
                            verticalAlignment = Alignment.Top,
                            content = {
                                Text(
                                    text = "Баланс: ",
                                    color = Color.Gray,
                                    fontSize = 12.sp,
                                )
                                Text(
                                    text = "$balanceText $currency",
                                    color = Color(0xFF111827),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.SemiBold,
                                )
                            },
                        )
                    },
                )
                if (isSel) {
                    // Because the text column is weighted, this icon stays at the right edge, and
                    // leaving it out only widens the column. Its content description is null, so
                    // the selected state is shown only visually and no text describes it to
                    // accessibility services.
                    Icon(
                        imageVector = Icons.Default.CheckCircle,
                        contentDescription = null,
                        tint = Color(0xFF1877F2),
                    )
                }
            },
        )
    }
}
