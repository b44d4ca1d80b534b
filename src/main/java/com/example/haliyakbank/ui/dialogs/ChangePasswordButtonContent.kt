/*
 * Draws the content of a password save button inside a row. While loading is true, it first shows
 * a small white spinner and a gap. It always shows a white lock-reset icon and the bold label.
 */
package com.example.haliyakbank.ui.dialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LockReset
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.ChangePasswordButtonContent(loading: MutableState<Boolean>) {
    // Reading loading.value here makes the row recompose when the flag changes, so the spinner
    // appears and disappears on its own.
    if (loading.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
        Spacer(Modifier.width(10.dp))
    }
    // The icon has no content description, so accessibility relies on the label text.
    Icon(Icons.Filled.LockReset, contentDescription = null, tint = Color.White)
    Spacer(Modifier.width(8.dp))
    Text("Сохранить", color = Color.White, fontWeight = FontWeight.SemiBold)
}
