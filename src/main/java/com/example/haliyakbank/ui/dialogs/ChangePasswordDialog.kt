/*
 * Shows a modal password-change dialog whose field text, per-field error messages and server
 * message all live in remembered Compose state created by ChangePasswordDialog. Those state
 * holders are handed as MutableState objects to ChangePasswordDialogContent, which can read and
 * write them. validate clears every error, then checks the three fields and reports whether all
 * passed. FieldError and MessageBoxM3 render one field's error line and an info or error banner.
 */
package com.example.haliyakbank.ui.dialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.LockReset
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

@Composable
fun ChangePasswordDialog(
    leadId: Int,
    token: String,
    onBack: () -> Unit,
    onDismiss: () -> Unit
) {
    // The state is kept across recompositions but is lost once the dialog leaves composition, so
    // reopening it starts with empty fields.
    val oldPass = remember { mutableStateOf("") }
    val newPass = remember { mutableStateOf("") }
    val repeatPass = remember { mutableStateOf("") }

    val oldErr = remember { mutableStateOf<String?>(null) }
    val newErr = remember { mutableStateOf<String?>(null) }
    val repErr = remember { mutableStateOf<String?>(null) }

    val serverMsg = remember { mutableStateOf<String?>(null) }
    // Starts as true, so a message shown without first setting this flag renders in the red error
    // style.
    val serverIsError = remember { mutableStateOf(true) }

    // Dialog calls onDismiss on a back press or a tap outside; onBack is only forwarded to the
    // content.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(22.dp),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 6.dp,
            shadowElevation = 16.dp
        ) {
            // The arguments are positional, so their order must match the parameter order of
            // ChangePasswordDialogContent.
            ChangePasswordDialogContent(
                onBack,
                leadId,
                token,
                serverMsg,
                serverIsError,
                oldPass,
                oldErr,
                newPass,
                newErr,
                repeatPass,
                repErr
            )
        }
    }
}

/** Простейшая валидация (старый, новый ×2) */
fun validate(
    oldErr: MutableState<String?>,
    newErr: MutableState<String?>,
    repErr: MutableState<String?>,
    serverMsg: MutableState<String?>,
    oldPass: MutableState<String>,
    newPass: MutableState<String>,
    repeatPass: MutableState<String>
): Boolean {
    // Clearing first stops messages from an earlier attempt from surviving a now-valid field.
    oldErr.value = null
    newErr.value = null
    repErr.value = null
    serverMsg.value = null
    // A length under 4 fails: "abc" gets the message, while "abcd" passes.
    if (oldPass.value.length < 4) oldErr.value = "Введите текущий пароль"
    if (newPass.value.length < 6) newErr.value = "Новый пароль: минимум 6 символов"
    // Only an exact match passes, so two empty strings pass here even though the new-password
    // check above fails.
    if (repeatPass.value != newPass.value) repErr.value = "Пароли не совпадают"
    // Every check runs before this, so each failing field gets its own message rather than
    // stopping at the first.
    return listOf(oldErr.value, newErr.value, repErr.value).all { it == null }
}

@Composable
fun FieldError(text: String) {
    Text(text, color = Color(0xFFD32F2F), fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
}

/** Материал-3 плашка сообщений: info (синяя) / error (красная) */
@Composable
fun MessageBoxM3(text: String, isError: Boolean) {
    // The border colour is also used as the icon tint.
    val bg = if (isError) Color(0xFFFFF1F1) else Color(0xFFF1F7FF)
    val border = if (isError) Color(0xFFFF5A5A) else Color(0xFF4C8CFF)
    val icon = if (isError) Icons.Filled.ErrorOutline else Icons.Filled.LockReset
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(bg)
            .border(1.dp, border, RoundedCornerShape(14.dp))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null content description leaves the icon unannounced by accessibility services, so the
        // text alone carries the message.
        Icon(icon, contentDescription = null, tint = border)
        Spacer(Modifier.width(10.dp))
        Text(text, color = Color(0xFF111927), fontSize = 13.sp)
    }
}
