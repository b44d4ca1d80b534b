/*
 * Runs password recovery as a three-step dialog. Step 0 takes the e-mail and asks for a code, step
 * 1 sends that code to be checked, and step 2 sends the new password together with the e-mail and
 * code. Each confirm press first checks the current field locally, then goes through send. send
 * runs the service call in a coroutine and moves step forward only when the reply body reports
 * success. Subtitle, button label and the single visible field all follow step. The remembered
 * strings carry over between steps, so the final request reuses the e-mail and code typed earlier.
 */
package com.example.haliyakbank

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.example.haliyakbank.model.GenericResponse
import com.example.haliyakbank.network.ApiClient
import com.example.haliyakbank.ui.theme.ModernDialogAdaptive
import com.example.haliyakbank.ui.theme.ModernFieldAdaptive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Password recovery through RecoveryService: a code to the e-mail, its check, then the new
 * password. onDone gets the server's message once the password is changed.
 */
@Composable
fun RecoveryDialog(initialEmail: String, onDismiss: () -> Unit, onDone: (String) -> Unit) {
    val coroutineScope = rememberCoroutineScope()
    val service = ApiClient.recoveryService
    // Takes the values 0, 1 and 2. Every when over step treats any value above 1 as the password
    // step.
    var step by remember { mutableStateOf(0) }
    var email by remember { mutableStateOf(initialEmail) }
    var code by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var isLoading by remember { mutableStateOf(false) }

    // Wraps one recovery request; the when assigns null to errorMessage on success. onOk runs only
    // when the body exists and its success is true, and it receives the server's message, which
    // may be null.
    fun send(request: suspend () -> Response<GenericResponse>, onOk: (String?) -> Unit) {
        isLoading = true
        errorMessage = null
        coroutineScope.launch(Dispatchers.Main) {
            errorMessage = try {
                val body = request().body()
                // A body with success true clears the error and calls onOk. A body without success
                // shows its own message, or the generic server error if it has none. A non-2xx
                // reply, where Retrofit's body() is null, also gets the generic server error.
                if (body?.success == true) null.also { onOk(body.message) } else body?.message ?: "Ошибка сервера"
            } catch (e: Exception) {
                "Ошибка сети. Попробуйте ещё раз."
            }
            // Set back after both success and a caught exception, which re-enables the dialog.
            isLoading = false
        }
    }

    ModernDialogAdaptive(
        title = "Восстановление пароля",
        subtitle = when (step) {
            0 -> "Мы отправим код на ваш email"
            1 -> "Введите код из письма"
            else -> "Придумайте новый пароль"
        },
        isLoading = isLoading,
        errorText = errorMessage,
        confirmText = when (step) {
            0 -> "Отправить код"
            1 -> "Проверить"
            else -> "Сохранить"
        },
        dismissText = "Отмена",
        onDismiss = onDismiss,
        onConfirm = {
            val mail = email.trim()
            when {
                // Blank checks use the trimmed e-mail, so an address of only spaces is refused
                // before any request goes out.
                step == 0 && mail.isBlank() -> errorMessage = "Введите email"
                step == 0 -> send({ service.sendRecoveryCode(mapOf("email" to mail)) }) { step = 1 }
                step == 1 && code.isBlank() -> errorMessage = "Введите код"
                step == 1 -> send({ service.verifyRecoveryCode(mapOf("email" to mail, "code" to code.trim())) }) { step = 2 }
                // Only step 2 gets here, because the branches above take every step-0 and step-1
                // press. The length counts the password as typed, without trimming, unlike the
                // e-mail and code.
                password.length < 6 -> errorMessage = "Пароль должен быть не короче 6 символов"
                else -> send({
                    // The code is trimmed here as it was for the check, so both requests carry the
                    // same value. If the server sends no message, onDone gets the fixed text
                    // instead.
                    service.resetPassword(mapOf("email" to mail, "code" to code.trim(), "password" to password))
                }) { onDone(it ?: "Пароль изменён") }
            }
        }
    ) {
        // Only one field shows at a time. The hidden fields keep their values in state.
        when (step) {
            0 -> ModernFieldAdaptive(
                value = email,
                onValueChange = { email = it },
                placeholder = "Email",
                leading = { Icon(Icons.Default.Email, contentDescription = null) }
            )
            1 -> ModernFieldAdaptive(
                value = code,
                onValueChange = { code = it },
                placeholder = "Код из письма",
                leading = { Icon(Icons.Default.Lock, contentDescription = null) }
            )
            else -> ModernFieldAdaptive(
                value = password,
                onValueChange = { password = it },
                placeholder = "Новый пароль (минимум 6 символов)",
                leading = { Icon(Icons.Default.Lock, contentDescription = null) },
                visualTransformation = PasswordVisualTransformation()
            )
        }
    }
}
