/*
 * A tab label that uses the primary colour when the shared selected index equals its own index,
 * and onSurfaceVariant otherwise.
 */
package com.example.haliyakbank

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

class DashboardTabTitle(private val index: Int, private val title: String, private val selectedTabIndex: MutableState<Int>) {
    @Composable
    operator fun invoke() {
        // Every title that shares this state recomposes when the index changes.
        val color = if (selectedTabIndex.value == index) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
        Text(text = title, color = color, fontWeight = FontWeight.SemiBold)
    }
}
