/*
 * Two Material 3 composables show the same locked-account notice: an error-container card with a
 * lock icon, a bold title and a dimmer body line. The overlay variant stacks a translucent surface
 * scrim and the centered card inside an 18dp rounded clip, and intercepts pointer input on that
 * area. It can also show a support button. The banner variant is a plain card placed in the
 * screen's layout, with no input handling and a message about transfers rather than all
 * operations. Neither keeps state; both take colors and typography from the current MaterialTheme.
 */
package com.example.haliyakbank.ui.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Overlay that swallows pointer input over its area and shows a blocked-account notice.
 */
@Composable
fun BlockedOverlayM3(
    modifier: Modifier = Modifier,
    onSupportClick: (() -> Unit)? = null
) {
    val cs = MaterialTheme.colorScheme
    // This Box sizes itself to its content, which is the card, because the scrim uses
    // matchParentSize and adds no size of its own. Callers must give the modifier a size, such as
    // fillMaxSize, for the scrim and input blocking to cover more than the card.
    Box(
        modifier
            .clip(RoundedCornerShape(18.dp))
            .pointerInput(Unit) {
                // Consume every pointer event so content underneath stays untouchable
                awaitEachGesture {
                    // Only the first event of each gesture is read and consumed here.
                    // awaitEachGesture then waits for all pointers to lift before it runs the
                    // block again.
                    val event = awaitPointerEvent()
                    event.changes.forEach { it.consume() }
                }
            }
    ) {
        // A 0.72 alpha leaves the content underneath faintly visible through the scrim.
        Box(Modifier.matchParentSize().background(cs.surface.copy(alpha = 0.72f)))
        // The card is declared after the scrim, so it draws above it. The horizontal padding keeps
        // it 14dp away from the overlay's edges.
        Card(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 14.dp),
            shape = RoundedCornerShape(18.dp),
            colors = CardDefaults.cardColors(containerColor = cs.errorContainer),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            Row(
                Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Default.Lock, contentDescription = null, tint = cs.onErrorContainer)
                Spacer(Modifier.width(10.dp))
                // weight(1f) gives the text the width left after the icon, spacer and optional
                // button, so long lines wrap instead of pushing the button out.
                Column(
                    Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text("Аккаунт заблокирован", color = cs.onErrorContainer, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold))
                    Text("Операции недоступны. Обратитесь в поддержку.", color = cs.onErrorContainer.copy(alpha = 0.9f), style = MaterialTheme.typography.bodySmall)
                }
                // With a null callback no button is shown, and the card only informs.
                if (onSupportClick != null) {
                    TextButton(onClick = onSupportClick) {
                        Text("Поддержка", color = cs.onErrorContainer)
                    }
                }
            }
        }
    }
}

/**
 * The blocked-account notice as a banner in the flow of a screen, for screens whose controls are
 * disabled rather than covered.
 */
@Composable
fun BlockedBannerM3(modifier: Modifier = Modifier) {
    val cs = MaterialTheme.colorScheme
    // No elevation is passed, so the card uses its default elevation, and no pointer handling is
    // added because this banner sits in the normal layout flow.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = cs.errorContainer)
    ) {
        Row(Modifier.padding(horizontal = 14.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Lock, contentDescription = null, tint = cs.onErrorContainer)
            Spacer(Modifier.width(10.dp))
            Column {
                Text("Аккаунт заблокирован", color = cs.onErrorContainer, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold))
                Text("Переводы недоступны. Обратитесь в поддержку.", color = cs.onErrorContainer.copy(alpha = 0.9f), style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
