/*
 * Renders the body of a security settings dialog: a gradient header with a close button, titles
 * and an icon, then a card that opens the password change, a switch for hiding balances and a
 * closing button. The composable holds no state of its own. The caller owns the hideBalances
 * state, which this code reads for the switch and writes when it is toggled. Both the header's
 * close button and the bottom button call onDismiss, so the caller decides what closing does.
 */
package com.example.haliyakbank.ui.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Password
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Callers must pass a MutableState that outlives this composable, such as one held in remember or
 * a view model, because toggles are written into it and nothing else here keeps them.
 */
@Composable
internal fun SecurityDialogContent(
    onDismiss: () -> Unit,
    onOpenChangePassword: () -> Unit,
    hideBalances: MutableState<Boolean>
) {
Column(
    modifier = Modifier.fillMaxWidth(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
) {
    // The background is applied before the padding, so the gradient also fills the 16dp padded
    // border rather than only the inner content.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFF1877F2),
                        Color(0xFF60A3FF)
                    )
                )
            )
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // This button and the button at the bottom both call the same onDismiss, so a change
            // to dismissal behaviour belongs in the caller, not here.
            IconButton(onClick = onDismiss) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Close",
                    tint = Color.White
                )
            }
            Spacer(modifier = Modifier.width(6.dp))
            // With weight(1f), the title column takes all leftover row width, which keeps the
            // Security icon pinned to the trailing edge whatever the text length.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    "Безопасность",
                    color = Color.White,
                    style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold)
                )
                Text(
                    "Настройки защиты аккаунта",
                    color = Color.White.copy(alpha = 0.9f),
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // The icon is decorative, so a null contentDescription keeps screen readers from
            // announcing it.
            Icon(
                imageVector = Icons.Default.Security,
                contentDescription = null,
                tint = Color.White
            )
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        SecurityActionCard(
            icon = Icons.Default.Password,
            title = "Сменить пароль",
            subtitle = "Обновите пароль для входа в аккаунт",
            onClick = onOpenChangePassword
        )
        // The checked value is read from hideBalances.value, and onCheckedChange writes the new
        // value straight back. The switch therefore always mirrors the caller's state, and an
        // outside change to that state also updates the switch.
        SecuritySwitchCard(
            icon = Icons.Default.VisibilityOff,
            title = "Скрыть баланс счетов",
            subtitle = "Баланс будет скрыт на экранах кошелька",
            checked = hideBalances.value,
            enabled = true,
            onCheckedChange = { hideBalances.value = it })
        // spacedBy still adds 10dp on each side of this spacer, so the gap between the switch card
        // and the button is 10 + 4 + 10 = 24dp.
        Spacer(modifier = Modifier.height(4.dp))
        OutlinedButton(
            onClick = onDismiss,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(14.dp)
        ) {
            // The Готово label already names the button, so the check icon passes a null
            // contentDescription.
            Icon(Icons.Default.Check, contentDescription = null)
            Spacer(modifier = Modifier.width(8.dp))
            Text("Готово")
        }
    }
}
}
