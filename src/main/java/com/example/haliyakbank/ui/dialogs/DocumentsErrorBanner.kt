/*
 * Draws a full-width error banner with rounded corners, meant to be called only inside
 * AnimatedVisibility content. It shows an error icon followed by the current text of a shared
 * message state, in the theme's error colours. The banner only reads the state and never clears
 * it, so whatever owns the state decides when the message changes.
 */
package com.example.haliyakbank.ui.dialogs

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

@Composable
fun AnimatedVisibilityScope.DocumentsErrorBanner(errorMessage: MutableState<String?>) {
    // The clip comes before the background so the fill takes the 14dp rounded shape, and padding
    // comes after it so the 12dp inset lies inside the coloured area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(MaterialTheme.colorScheme.errorContainer)
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription keeps the icon out of accessibility services, leaving the text
        // beside it to carry the meaning.
        Icon(
            imageVector = Icons.Default.ErrorOutline,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.error
        )
        Spacer(Modifier.width(10.dp))
        // A null message shows as empty text while the banner itself stays drawn.
        Text(
            text = errorMessage.value ?: "",
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
