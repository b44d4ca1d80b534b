/*
 * Supplies the account-open button's label as a reusable composable lambda. A shared loading flag
 * chooses between a spinner with progress text and plain text.
 */
package com.example.haliyakbank.ui.dialogs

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
import androidx.compose.ui.unit.dp

class AccountOpenButtonContent(
    private val isLoading: MutableState<Boolean>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // Reading the MutableState here subscribes this content to it, so setting the flag
        // elsewhere recomposes the label without rebuilding the button.
        if (isLoading.value) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
            Spacer(Modifier.width(10.dp))
            Text("Открываем…")
        } else {
            Text("Открыть счёт")
        }
    }
}
