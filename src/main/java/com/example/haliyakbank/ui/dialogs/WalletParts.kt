/*
 * Reusable Compose pieces for the wallet dialogs: a selectable currency row, an info banner, a
 * dismissible error banner, a card-design tile and an icon row with a radio button. Every
 * selectable piece is stateless. The caller passes in whether it is selected and changes the
 * choice in onClick, and the piece only draws the chosen look. normalizeApiMessage treats null,
 * blank and the literal text "null" alike, so "  ok " becomes "ok" and "null" becomes the fixed
 * fallback sentence.
 */
package com.example.haliyakbank.ui.dialogs

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shared colour of the selected state. Borders, the currency tile's 8 % tint and the icon square's
 * 10 % tint all come from it, so changing it recolours every chosen option at once.
 */
private val Accent = Color(0xFF1877F2)

/** The server's text as the dialogs show it: trimmed, with a fallback when it is empty. */
fun normalizeApiMessage(message: String?): String =
    message?.trim()?.takeIf { it.isNotEmpty() && it != "null" } ?: "Не удалось выполнить операцию. Попробуйте позже"

/** A selectable row of the open-account dialog: flag, name, code and symbol of one currency. */
@Composable
fun CurrencyTile(option: CurrencyOption, selected: Boolean, enabled: Boolean, onClick: () -> Unit) {
    // The whole tile is clickable. When enabled is false, the Surface and the radio button both
    // ignore taps, so the choice is frozen as a whole.
    Surface(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = if (selected) Accent.copy(alpha = 0.08f) else Color(0xFFF4F6FA),
        border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) Accent else Color(0xFFE5E7EB))
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(option.emoji, fontSize = 22.sp)
            Spacer(Modifier.width(12.dp))
            // The weighted column takes the width left after the flag, which keeps the radio
            // button at the right edge however long the title is.
            Column(Modifier.weight(1f)) {
                Text(option.title, fontWeight = FontWeight.SemiBold)
                // The code and the symbol share one muted line; for example, code KZT with symbol
                // ₸ shows "KZT · ₸".
                Text("${option.code} · ${option.symbol}", color = Color(0xFF6B7280), fontSize = 13.sp)
            }
            // The radio button repeats the tile's onClick, so tapping the circle or the row has
            // the same effect.
            RadioButton(selected = selected, onClick = onClick, enabled = enabled)
        }
    }
}

/**
 * A banner the user can't dismiss: a tinted rounded row with a decorative icon, which has no
 * content description, and 13 sp text.
 */
@Composable
fun HintBanner(text: String, icon: ImageVector) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(Color(0xFFF1F7FF)).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(icon, contentDescription = null, tint = Color(0xFF4C8DFF))
        Spacer(Modifier.width(10.dp))
        Text(text, color = Color(0xFF111827), fontSize = 13.sp)
    }
}

/** The error block of a dialog; the cross calls [onClose]. */
@Composable
fun ErrorBanner(text: String, onClose: () -> Unit) {
    // Only start, top and bottom padding are set, because the trailing close button sits against
    // the end edge.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(MaterialTheme.colorScheme.errorContainer)
            .padding(start = 12.dp, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Default.ErrorOutline, contentDescription = null, tint = MaterialTheme.colorScheme.error)
        Spacer(Modifier.width(10.dp))
        // Weight 1 lets long error text wrap in the remaining width instead of pushing the close
        // button off the row.
        Text(
            text,
            color = MaterialTheme.colorScheme.onErrorContainer,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.weight(1f)
        )
        // The banner never hides itself. The caller's onClose must clear the error that it passed
        // in as text.
        IconButton(onClick = onClose) {
            Icon(Icons.Default.Close, contentDescription = "Скрыть", tint = MaterialTheme.colorScheme.error)
        }
    }
}

/** A card design to pick ([value]: blue | red): a small card in [colors] over its label and description. */
@Composable
fun CardDesignOption(
    modifier: Modifier,
    label: String,
    description: String,
    selected: Boolean,
    colors: List<Color>,
    value: String,
    onClick: () -> Unit
) {
    // Unlike the currency tile, an unselected design has no border at all. The tile's size comes
    // entirely from the caller's modifier.
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        color = Color(0xFFF4F6FA),
        border = if (selected) BorderStroke(2.dp, Accent) else null
    ) {
        Column(Modifier.padding(10.dp)) {
            // The preview is a 64 dp strip filled with a linear gradient across colors.
            // Brush.linearGradient needs at least two entries there.
            Box(Modifier.fillMaxWidth().height(64.dp).clip(RoundedCornerShape(10.dp)).background(Brush.linearGradient(colors)))
            Spacer(Modifier.height(8.dp))
            Text(label, fontWeight = FontWeight.SemiBold)
            Text(description, color = Color(0xFF6B7280), fontSize = 12.sp)
        }
    }
}

/** A row with an icon, a title and a description, chosen with its radio button. */
@Composable
fun SelectRowOption(title: String, description: String, icon: ImageVector, selected: Boolean, onClick: () -> Unit) {
    // Same selection look as the design tile: a 2 dp accent border only when selected, with the
    // row and its radio button sharing onClick.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = Color(0xFFF4F6FA),
        border = if (selected) BorderStroke(2.dp, Accent) else null
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier.size(36.dp).clip(RoundedCornerShape(10.dp)).background(Accent.copy(alpha = .10f)),
                contentAlignment = Alignment.Center
            ) { Icon(icon, contentDescription = null, tint = Accent) }
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(title, fontWeight = FontWeight.SemiBold)
                Text(description, color = Color(0xFF6B7280), fontSize = 12.sp)
            }
            RadioButton(selected = selected, onClick = onClick)
        }
    }
}
