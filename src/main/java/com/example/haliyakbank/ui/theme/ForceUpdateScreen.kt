/*
 * A full-screen notice that blocks the app. It shows an update icon, a fixed title, the caller's
 * message and one full-width button whose tap goes to onUpdateClick. It holds no state and offers
 * no way past it, so the caller decides when it appears and what the button opens.
 */
package com.example.haliyakbank.ui.theme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** Shown instead of the app while its version is older than the server supports. */
@Composable
fun ForceUpdateScreen(message: String, onUpdateClick: () -> Unit) {
    val cs = MaterialTheme.colorScheme
    // One colour serves as both the icon tint and the button container, independent of the theme's
    // primary colour.
    val accent = Color(0xFF6D5EF6)
    Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        // spacedBy puts 16 dp between the four children, and the Box centres the column on the
        // screen inside a 24 dp margin.
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Icon(Icons.Default.SystemUpdate, contentDescription = null, tint = accent, modifier = Modifier.size(64.dp))
            Text("Требуется обновление", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
            // The reason from the caller is centred and drawn in the theme's muted
            // onSurfaceVariant colour, below the bold title.
            Text(message, style = MaterialTheme.typography.bodyMedium, color = cs.onSurfaceVariant, textAlign = TextAlign.Center)
            // The button is 54 dp tall and as wide as the padded screen, so it is the single
            // obvious action.
            Button(
                onClick = onUpdateClick,
                modifier = Modifier.fillMaxWidth().height(54.dp),
                shape = RoundedCornerShape(18.dp),
                colors = ButtonDefaults.buttonColors(containerColor = accent)
            ) { Text("Обновить") }
        }
    }
}
