/*
 * Shows the current server message and its error flag through MessageBoxM3, inside an animated
 * visibility block.
 */
package com.example.haliyakbank.ui.dialogs

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun AnimatedVisibilityScope.AnimatedMessageContent(
    serverMsg: MutableState<String?>,
    serverIsError: MutableState<Boolean>
) {
    // A null message is passed as an empty string.
    MessageBoxM3(
        serverMsg.value ?: "",
        serverIsError.value
    )
}
