/*
 * Draws the transfer button's label inside a Row. While loading is true, a white 18 dp spinner
 * appears before the white "Перевести" text.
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

@Composable
fun RowScope.CardToCardTransferButtonLabel(loading: MutableState<Boolean>) {
    // Reading loading.value during composition makes the label recompose once a transfer coroutine
    // clears the flag.
    if (loading.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
        // The 10 dp gap appears only with the spinner, so the idle label has no leading space.
        Spacer(Modifier.width(10.dp))
    }
    Text("Перевести", color = Color.White, fontWeight = FontWeight.SemiBold)
}
