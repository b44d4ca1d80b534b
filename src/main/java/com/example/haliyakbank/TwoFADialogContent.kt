/*
 * Renders the security-code section of a dialog: a header whose subtitle reflects whether a code
 * already exists, a digit-only code field, an inline validation message, and either a save button
 * or a notice that the code cannot be changed. All state is owned by the caller: the composable
 * only writes into the code and codeTouched MutableState holders, and reads hasSecret, canUse2FA,
 * isSaving and codeIsValid as computed flags. The entered code leaves this composable only through
 * onSaveSecret. Once hasSecret is true, the field is disabled, edits are ignored and no save
 * action is shown.
 */
package com.example.haliyakbank

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/* ============================== Двухфакторная защита ================================ */

@Composable
internal fun ColumnScope.TwoFADialogContent(
    hasSecret: Boolean,
    canUse2FA: Boolean,
    isSaving: Boolean,
    code: MutableState<String>,
    codeIsValid: Boolean,
    onSaveSecret: (String) -> Unit,
    codeTouched: MutableState<Boolean>
) {
    // Declared as a ColumnScope extension, but it lays out its own padded Column, so its children
    // stack inside that inner column.
    Column(modifier = Modifier.padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(36.dp).clip(RoundedCornerShape(10.dp))
                .background(Color(0xFF22C55E).copy(alpha = .10f)), contentAlignment = Alignment.Center) {
                Icon(Icons.Default.VerifiedUser, null, tint = Color(0xFF16A34A))
            }
            Spacer(Modifier.width(12.dp))
            Column {
                Text("Код безопасности", fontWeight = FontWeight.SemiBold)
                // The subtitle is chosen only by hasSecret, so it can say the code is set even
                // while canUse2FA is false.
                Text(
                    if (hasSecret) "Код уже установлен" else "Задайте 6-значный код",
                    color = Color(0xFF6B7280), fontSize = 12.sp
                )
            }
        }

        Spacer(Modifier.height(12.dp))

        // The field is editable only when no secret exists, 2FA is usable and no save is in
        // progress. Each edit drops non-digits and truncates to six, so pasting "12a3456789"
        // stores "123456". A shorter result is still written, so backspacing works.
        OutlinedTextField(
            value = code.value,
            onValueChange = { v ->
                if (!hasSecret) {
                    // ограничиваем до 6 цифр, но не блокируем удаление
                    code.value = v.filter { it.isDigit() }.take(6)
                    codeTouched.value = true // помечаем, что пользователь уже взаимодействовал
                }
            },
            enabled = !hasSecret && canUse2FA && !isSaving,
            label = { Text("Код") },
            placeholder = { Text("••••••") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                cursorColor = Color(0xFF1877F2),
                focusedBorderColor = Color(0xFF1877F2),
                focusedLabelColor = Color(0xFF1877F2)
            )
        )

        // Показываем ошибку только если пользователь уже трогал поле
        if (!hasSecret && codeTouched.value && !codeIsValid) {
            // Validity comes from the caller's codeIsValid, not from this field, so the message
            // tracks whatever rule the caller applies to code.value.
            Spacer(Modifier.height(8.dp))
            Text("Код должен быть ровно из 6 цифр.", color = Color(0xFFEF4444), fontSize = 12.sp)
        }

        when {
            !hasSecret -> {
                Spacer(Modifier.height(12.dp))
                // Submits the current code.value. Because the button also requires codeIsValid and
                // not isSaving, an invalid code cannot be sent from here. While isSaving is true,
                // the label switches to the saving text.
                Button(
                    onClick = { onSaveSecret(code.value) },
                    enabled = canUse2FA && codeIsValid && !isSaving,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1877F2), contentColor = Color.White)
                ) { Text(if (isSaving) "Сохранение…" else "Сохранить") }
            }

            else -> {
                // With a secret present, no button or editable field is offered, so this
                // composable gives no way to change the code.
                Spacer(Modifier.height(10.dp))
                Text(
                    "Из соображений безопасности изменить код нельзя. Если нужно — обратитесь в поддержку.",
                    color = Color(0xFF6B7280), fontSize = 12.sp
                )
            }
        }
    }
}
