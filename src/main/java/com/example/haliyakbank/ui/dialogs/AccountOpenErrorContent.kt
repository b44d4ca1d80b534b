/*
 * Shows an error banner and a spacer below it while a shared message is set, for use as
 * AnimatedVisibility content.
 */
package com.example.haliyakbank.ui.dialogs

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class AccountOpenErrorContent(
    private val errorMessage: MutableState<String?>,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        errorMessage.value?.let {
            // The remembered dismiss lambda keeps one instance across recompositions and sets the
            // message to null, which removes this content.
            ErrorBanner(it, remember { { errorMessage.value = null } })
            Spacer(Modifier.height(12.dp))
        }
    }
}
