/*
 * Draws the transfer button's label, with a small white spinner and a 10dp gap before it while
 * loading is true.
 */
package com.example.haliyakbank

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * loading.value is read during composition, so the spinner appears and disappears as soon as the
 * state changes, for example when submitAccountTransfer resets it.
 */
@Composable
fun RowScope.TransferButtonContent(loading: MutableState<Boolean>) {
    if (loading.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
        Spacer(Modifier.width(10.dp))
    }
    Text("Перевести", color = Color.White, fontWeight = FontWeight.SemiBold)
}
