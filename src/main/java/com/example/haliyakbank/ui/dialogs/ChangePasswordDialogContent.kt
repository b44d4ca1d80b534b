/*
 * Renders the change-password form: a gradient header with a back button, an animated server
 * message, three masked password fields and a submit button. Every value the form shows or edits
 * lives in MutableState holders owned by the caller, so edits, errors and server replies written
 * here show up at once on both sides. Typing in a field clears that field's error and the shared
 * server message. A button tap runs validate first, then sets loading and launches
 * submitPasswordChange in a coroutine scope tied to this composable.
 */
package com.example.haliyakbank.ui.dialogs

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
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
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Password
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * Only leadId, token and onBack are plain values; the other parameters are holders this function
 * both reads and writes, so the caller must keep them across recompositions, or typed text and
 * errors reset.
 */
@Composable
fun ChangePasswordDialogContent(
    onBack: () -> Unit,
    leadId: Int,
    token: String,
    serverMsg: MutableState<String?>,
    serverIsError: MutableState<Boolean>,
    oldPass: MutableState<String>,
    oldErr: MutableState<String?>,
    newPass: MutableState<String>,
    newErr: MutableState<String?>,
    repeatPass: MutableState<String>,
    repErr: MutableState<String?>
) {
    // Stacks the full-width header above the padded form body.
    Column(modifier = Modifier.fillMaxWidth()) {

        // header with gradient background
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0xFF1877F2), // qorongu
                            Color(0xFF60A3FF)  // ochroq
                        )
                    )
                )
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ){
            // Lays out, left to right, the back button, a small gap, the title block and a
            // trailing icon.
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment    = Alignment.CenterVertically,
            ) {
                // onBack is passed straight through, so closing the dialog or moving back is
                // entirely up to the caller.
                IconButton(onClick = onBack) {
                    Icon(
                        Icons.Default.ArrowBack,
                        contentDescription = "Назад",
                        tint = Color.White
                    )
                }

                Spacer(Modifier.width(6.dp))

                // weight(1f) gives the title block all width left over after the fixed-size items,
                // which pins the trailing icon to the right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        "Сменить пароль",
                        color = Color.White,
                        style = MaterialTheme.typography.titleMedium.copy(
                            fontWeight = FontWeight.SemiBold
                        )
                    )
                    Text(
                        "Рекомендуем использовать сложный пароль",
                        color = Color.White.copy(alpha = 0.9f),
                        style = MaterialTheme.typography.bodySmall
                    )
                }

                // A null contentDescription marks this icon as decorative, so accessibility
                // services skip it.
                Icon(
                    Icons.Default.Password,
                    contentDescription = null,
                    tint = Color.White
                )
            }
        }
        // Form body: the optional server message, three fields with their errors, then the submit
        // button.
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)) {

            // Server msg
            AnimatedVisibility(visible = serverMsg.value != null) {
                // AnimatedMessageContent gets the state holders themselves, not their values.
                AnimatedMessageContent(serverMsg,serverIsError)
            }
            // The spacer follows serverMsg with no animation, so the gap appears and disappears at
            // once while the message slides in or out.
            if (serverMsg.value != null) Spacer(Modifier.height(10.dp))

            // faqu 3 tizma
            OutlinedTextField(
                value = oldPass.value,
                onValueChange = {
                    oldPass.value = it
                    oldErr.value = null
                    serverMsg.value = null
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Текущий пароль") },
                isError = oldErr.value != null,
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
            )
            // let runs only for a non-null error, so FieldError appears only while that field has
            // one and takes no space otherwise.
            oldErr.value?.let { FieldError(it) }

            Spacer(Modifier.height(10.dp))
            // Like the first field, each edit clears this field's own error and the shared
            // serverMsg, so an earlier server reply hides as soon as the user types again.
            OutlinedTextField(
                value = newPass.value,
                onValueChange = {
                    newPass.value = it
                    newErr.value = null
                    serverMsg.value = null
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Новый пароль") },
                isError = newErr.value != null,
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
            )
            // Shown only when newErr holds text.
            newErr.value?.let { FieldError(it) }

            Spacer(Modifier.height(10.dp))
            // The repeat field is checked only through validate; its value is never passed to
            // submitPasswordChange.
            OutlinedTextField(
                value = repeatPass.value,
                onValueChange = {
                    repeatPass.value = it
                    repErr.value = null
                    serverMsg.value = null
                },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Повторите новый пароль") },
                isError = repErr.value != null,
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
            )
            // Shown only when repErr holds text.
            repErr.value?.let { FieldError(it) }

            Spacer(Modifier.height(16.dp))

            // loading state shown in the button
            val loading = remember { mutableStateOf(false) }
            // This scope belongs to the composition, so leaving it cancels any request launched
            // from the button.
            val coroutineScope = rememberCoroutineScope()

            // The loading check drops taps while a request is in flight. Failed validation returns
            // before loading is set, so the button stays usable. Nothing in this function sets
            // loading back to false; it is only passed to submitPasswordChange.
            Button(
                onClick = {
                    if (loading.value) return@Button

                    if (!validate(
                            oldErr,
                            newErr,
                            repErr,
                            serverMsg,
                            oldPass,
                            newPass,
                            repeatPass
                        )
                    ) return@Button

                    loading.value = true

                    coroutineScope.launch {

                        // Only the old and new passwords go out, along with leadId and token.
                        // serverMsg, serverIsError and loading are passed as holders, so whatever
                        // submitPasswordChange writes to them redraws the message area and the
                        // button.
                        submitPasswordChange(
                            leadId,
                            token,
                            oldPass,
                            newPass,
                            serverMsg,
                            serverIsError,
                            loading

                        )
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF1877F2),
                )
            ) {
                // ChangePasswordButtonContent reads loading, so the button's content updates when the flag
                // changes.
                ChangePasswordButtonContent(loading)
            }
        }
    }
}
