package com.example.haliyakbank.ui.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.runtime.Composable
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
     * All values are fixed at construction and none are Compose state, so a changed selection or
     * balance needs a new instance.
     */
    @Composable
    operator fun invoke() {
        // Fixed 42dp icon tile, 12dp gap, then a text column weighted 1f that takes the remaining
        // width, which keeps the optional check mark at the row's end.
        androidx.compose.foundation.layout.Row(
            modifier = androidx.compose.ui.Modifier.padding(14.dp),
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
            content = {
                androidx.compose.foundation.layout.Box(
                    modifier = androidx.compose.ui.Modifier
                        .size(42.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(
                            color = androidx.compose.ui.graphics.Color.White,
                        ),
                    contentAlignment = androidx.compose.ui.Alignment.Center,
                    content = {
                        androidx.compose.material3.Icon(
                            imageVector = androidx.compose.material.icons.Icons.Default.AccountBalance,
                            contentDescription = null,
                            tint = Color(4279793650L),
                        )
                    },
                )
                androidx.compose.foundation.layout.Spacer(
                    modifier = androidx.compose.ui.Modifier.width(12.dp),
                )
                androidx.compose.foundation.layout.Column(
                    modifier = androidx.compose.ui.Modifier.weight(1f),
                    verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
                    horizontalAlignment = androidx.compose.ui.Alignment.Start,
                    content = {
                        androidx.compose.material3.Text(
                            text = "$currency • ${acc.number}",
                            fontWeight = FontWeight.SemiBold,
                            fontSize = 14.sp,
                        )
                        Spacer(modifier = androidx.compose.ui.Modifier.height(4.dp))
                        Row(
                            modifier = androidx.compose.ui.Modifier,
                            verticalAlignment = androidx.compose.ui.Alignment.Top,
                            content = {
                                androidx.compose.material3.Text(
                                    text = "Баланс: ",
                                    color = androidx.compose.ui.graphics.Color.Gray,
                                    fontSize = 12.sp,
                                )
                                androidx.compose.material3.Text(
                                    text = "$balanceText $currency",
                                    color = Color(4279310375L),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.SemiBold,
                                )
                            },
                        )
                    },
                )
                if (isSel) {
                    // Drawn only when isSel; otherwise the weighted column also takes this space.
                    androidx.compose.material3.Icon(
                        imageVector = androidx.compose.material.icons.Icons.Default.CheckCircle,
                        contentDescription = null,
                        tint = Color(4279793650L),
                    )
                }
            },
        )
    }
}
