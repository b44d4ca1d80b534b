/*
 * Shows one message line with an icon, and switches the icon, its tint and the text colour between
 * an error look and a success look by the shared msgIsError flag. The row reads msgIsError.value
 * during composition, so it recomposes with the new look whenever the caller changes the flag.
 */
package com.example.haliyakbank

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircleOutline
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun CreditStatusRow(
    scheme: ColorScheme,
    text: String,
    msgIsError: MutableState<Boolean>
) {
    Row(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The icon has a null content description, so screen readers skip it and the text carries
        // the whole message.
        Icon(
            imageVector = if (msgIsError.value) Icons.Default.ErrorOutline else Icons.Default.CheckCircleOutline,
            contentDescription = null,
            tint = if (msgIsError.value) scheme.onErrorContainer else scheme.onPrimaryContainer
        )
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the text the width left after the icon and spacer, so a long message
        // wraps within the row.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = if (msgIsError.value) scheme.onErrorContainer else scheme.onPrimaryContainer,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
