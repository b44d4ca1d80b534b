/*
 * Builds the sign-up screen in Compose and runs its two-step flow: the form collects first name,
 * last name, email and password, and a submit that passes validation launches sendRegistrationCode
 * in the screen's coroutine scope. That call's success callback opens the code dialog. Confirming
 * the dialog launches completeRegistration with the trimmed code, the same form values, the
 * context and the NavController. Form, loading and error state live in remember-backed locals of
 * RegistrationScreen, while the dialog keeps its own code, error and loading state.
 * ModernFieldAdaptive, ModernDialogAdaptive and ErrorPillAdaptive are shared styling pieces that
 * read colors from MaterialTheme and the system dark-mode flag.
 */
package com.example.haliyakbank.ui.theme

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.example.haliyakbank.R
import com.example.haliyakbank.model.Account
import kotlinx.coroutines.launch

/**
 * onRegistrationSuccess is never invoked in this composable; it is only forwarded, as onSuccess,
 * to completeRegistration.
 */
@Composable
fun RegistrationScreen(
    navController: NavController,
    onRegistrationSuccess: (
        userId: Int, userToken: String, enteredPassword: String,
        userEmail: String, accounts: List<Account>
    ) -> Unit
) {
    // Captured during composition because completeRegistration runs inside a coroutine, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    // Coroutines launched from this scope are cancelled when RegistrationScreen leaves the
    // composition, so a pending request stops if the user navigates away.
    val coroutineScope = rememberCoroutineScope()
    // These values survive recomposition but not a configuration change, because they use remember
    // rather than rememberSaveable; rotating the device clears the form.
    var firstname by remember { mutableStateOf("") }
    var lastName by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // A null or blank value hides the error pill; a submit that passes validation resets it to
    // null.
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // While true, the submit button is disabled and shows a spinner, which blocks a second
    // sendRegistrationCode call until the first one reports back.
    var isLoading by remember { mutableStateOf(false) }
    // Only the onSuccess callback of sendRegistrationCode sets this to true; the dialog's
    // onDismiss and completeRegistration's onDone set it back to false.
    var showCodeDialog by remember { mutableStateOf(false) }
    var showPassword by remember { mutableStateOf(false) }

    val cs = MaterialTheme.colorScheme
    // ModernFieldAdaptive uses the same color literal for its cursor and ModernDialogAdaptive uses
    // it for its button, so a theme change has to touch all three places.
    val accent = Color(0xFF6D5EF6)
    val isDark = isSystemInDarkTheme()

    // Фон с вертикальным градиентом
    val bg = Brush.verticalGradient(
        listOf(
            cs.background,
            if (!isDark) Color(0xFFEDEBFF) else cs.surfaceVariant
        )
    )

    // Children stack in order: the gradient background on the Box, the faded image over it, and
    // the centered card on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bg)
    ) {
        // The image is drawn at 25% opacity in light mode and 12% in dark mode, so the gradient
        // beneath stays visible.
        Image(
            painter = painterResource(id = R.drawable.background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            alpha = if (!isDark) 0.25f else 0.12f
        )

        // Центрированная «панель» с мягкой тенью
        Surface(
            shape = RoundedCornerShape(28.dp),
            color = cs.surface,
            tonalElevation = 6.dp,
            shadowElevation = 14.dp,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
        ) {
            Column(
                modifier = Modifier.padding(22.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // Шапка
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The tinted badge behind the icon uses the accent at 14% alpha in light mode
                    // and 22% in dark mode.
                    Surface(
                        shape = RoundedCornerShape(18.dp),
                        color = accent.copy(alpha = if (!isDark) 0.14f else 0.22f)
                    ) {
                        Icon(
                            Icons.Default.AccountCircle,
                            contentDescription = null,
                            modifier = Modifier.padding(10.dp)
                        )
                    }
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(
                            "Haliyak Bank",
                            style = MaterialTheme.typography.titleLarge,
                            fontWeight = FontWeight.SemiBold,
                            color = cs.onSurface
                        )
                        Text(
                            "Создайте аккаунт",
                            style = MaterialTheme.typography.bodyMedium,
                            color = cs.onSurfaceVariant
                        )
                    }
                }

                // Ошибка сверху
                if (!errorMessage.isNullOrBlank()) {
                    // The `!!` cannot throw, because the isNullOrBlank check just above already
                    // excluded null; a delegated local var does not smart-cast.
                    ErrorPillAdaptive(errorMessage!!, Modifier.fillMaxWidth())
                }

                // Поля
                ModernFieldAdaptive(
                    value = firstname,
                    onValueChange = { firstname = it },
                    placeholder = "Имя",
                    leading = { Icon(Icons.Default.Person, contentDescription = null) }
                )
                ModernFieldAdaptive(
                    value = lastName,
                    onValueChange = { lastName = it },
                    placeholder = "Фамилия",
                    leading = { Icon(Icons.Default.Person, contentDescription = null) }
                )
                ModernFieldAdaptive(
                    value = email,
                    onValueChange = { email = it },
                    placeholder = "Email",
                    leading = { Icon(Icons.Default.Email, contentDescription = null) }
                )
                // The trailing button only flips showPassword, which selects the
                // visualTransformation below; the stored password text is the same either way.
                ModernFieldAdaptive(
                    value = password,
                    onValueChange = { password = it },
                    placeholder = "Пароль (минимум 6 символов)",
                    leading = { Icon(Icons.Default.Lock, contentDescription = null) },
                    trailing = {
                        TextButton(onClick = { showPassword = !showPassword }) {
                            Text(if (showPassword) "Скрыть" else "Показать")
                        }
                    },
                    visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation()
                )

                // Основная кнопка
                Button(
                    onClick = {
                        if (firstname.isNotBlank() && lastName.isNotBlank() && email.isNotBlank() && password.length >= 6) {
                            // This branch runs only when both names and the email are non-blank
                            // and the password has at least 6 characters. For example, "abc12" (5
                            // characters) goes to the else branch. The email format itself is not
                            // checked here.
                            isLoading = true
                            // The old error is cleared before the request, so a stale message is
                            // not shown next to the spinner.
                            errorMessage = null
                            coroutineScope.launch {
                                // Both callbacks reset isLoading, so the button becomes usable
                                // again whether the code was sent or not. A null error message
                                // falls back to the fixed text.
                                sendRegistrationCode(email, onSuccess = {
                                    showCodeDialog = true
                                    isLoading = false
                                }, onError = { msg ->
                                    errorMessage = msg ?: "Ошибка отправки кода"
                                    isLoading = false
                                })
                            }
                        } else {
                            // isLoading is not touched here, so the button stays enabled for
                            // another attempt after the user corrects the fields.
                            errorMessage = "Заполните все поля корректно"
                        }
                    },
                    enabled = !isLoading,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(54.dp),
                    shape = RoundedCornerShape(18.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = accent)
                ) {
                    // The spinner replaces the label rather than sitting beside it, so the button
                    // keeps its fixed 54dp height.
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(22.dp),
                            strokeWidth = 2.dp,
                            color = Color.White
                        )
                    } else {
                        Text("Зарегистрироваться")
                    }
                }

                // Вторичные действия
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Both secondary buttons navigate to the "login" route; they differ only in
                    // label and color.
                    TextButton(onClick = { navController.navigate("login") }) {
                        Text("Войти", color = cs.onSurfaceVariant)
                    }
                    TextButton(onClick = { navController.navigate("login") }) {
                        Text("Назад", color = accent)
                    }
                }

                // Подсказка
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    color = cs.onSurface.copy(alpha = if (!isDark) 0.04f else 0.08f)
                ) {
                    Text(
                        "Мы отправим код подтверждения на указанный email",
                        modifier = Modifier.padding(12.dp),
                        color = cs.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }

    // Диалог кода
    if (showCodeDialog) {
        // Because this state is remembered inside the if block, it is dropped when showCodeDialog
        // turns false. Reopening the dialog therefore starts with an empty code and no error.
        var enteredCode by remember { mutableStateOf("") }
        var localErrorMessage by remember { mutableStateOf<String?>(null) }
        var localLoading by remember { mutableStateOf(false) }

        // onDismiss is ignored while localLoading is true, so the dialog cannot be closed
        // mid-request; ModernDialogAdaptive applies the same guard again.
        ModernDialogAdaptive(
            title = "Подтверждение почты",
            subtitle = "Введите код из письма",
            isLoading = localLoading,
            errorText = localErrorMessage,
            confirmText = "Подтвердить",
            dismissText = "Отмена",
            onDismiss = { if (!localLoading) showCodeDialog = false },
            // The server checks the code that it mailed; a wrong one comes back as onError.
            onConfirm = {
                localLoading = true
                localErrorMessage = null
                coroutineScope.launch {
                    // localLoading was set to true before this launch. In this file it only
                    // returns to false through the setLoading callback, and the dialog only closes
                    // through onDone or a dismiss. Leading and trailing spaces are trimmed from
                    // the code, but the form values are passed exactly as typed.
                    completeRegistration(
                        email = email,
                        code = enteredCode.trim(),
                        firstname = firstname,
                        lastname = lastName,
                        password = password,
                        context = context,
                        navController = navController,
                        onSuccess = onRegistrationSuccess,
                        onDone = { showCodeDialog = false },
                        onError = { msg -> localErrorMessage = msg },  // покажем в этом диалоге
                        setLoading = { localLoading = it }
                    )
                }
            }
        ) {
            // Passed as the dialog's content slot, so it appears above any error pill that
            // ModernDialogAdaptive adds.
            ModernFieldAdaptive(
                value = enteredCode,
                onValueChange = { enteredCode = it },
                placeholder = "Код из email",
                leading = { Icon(Icons.Default.Lock, contentDescription = null) }
            )
        }
    }
}

/* -------------------- Reusable UI -------------------- */

@Composable
fun ModernFieldAdaptive(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    leading: (@Composable (() -> Unit))? = null,
    trailing: (@Composable (() -> Unit))? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    isError: Boolean = false
) {
    val cs = MaterialTheme.colorScheme
    val isDark = isSystemInDarkTheme()
    // The field background is the surface variant at 55% alpha in light mode and 35% in dark mode,
    // and it is the same in the focused, unfocused and error states.
    val container = cs.surfaceVariant.copy(alpha = if (!isDark) 0.55f else 0.35f)

    // Borders are transparent in the focused, unfocused and error states, so neither focus nor
    // isError changes the outline or the background. Any visible error styling comes from the
    // default colors that are not overridden here.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        singleLine = true,
        isError = isError,
        leadingIcon = leading,
        trailingIcon = trailing,
        placeholder = { Text(placeholder, color = cs.onSurfaceVariant.copy(alpha = 0.8f)) },
        visualTransformation = visualTransformation,
        shape = RoundedCornerShape(18.dp),
        modifier = Modifier.fillMaxWidth(),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = cs.onSurface,
            unfocusedTextColor = cs.onSurface,
            focusedContainerColor = container,
            unfocusedContainerColor = container,
            errorContainerColor = container,
            cursorColor = Color(0xFF6D5EF6),
            focusedBorderColor = Color.Transparent,
            unfocusedBorderColor = Color.Transparent,
            errorBorderColor = Color.Transparent,
            focusedLeadingIconColor = cs.onSurfaceVariant,
            unfocusedLeadingIconColor = cs.onSurfaceVariant,
            focusedTrailingIconColor = cs.onSurfaceVariant,
            unfocusedTrailingIconColor = cs.onSurfaceVariant
        )
    )
}

/**
 * The caller owns isLoading and both callbacks, and this composable only gates them. While
 * isLoading is true, confirm is disabled and both dismiss paths do nothing. The content slot is
 * followed by an error pill whenever errorText is not blank.
 */
@Composable
fun ModernDialogAdaptive(
    title: String,
    subtitle: String,
    isLoading: Boolean,
    errorText: String?,
    confirmText: String,
    dismissText: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    val cs = MaterialTheme.colorScheme
    val accent = Color(0xFF6D5EF6)
    // onDismissRequest fires on back press or a tap outside the dialog, so this guard keeps those
    // from closing it during loading, just as the dismiss button's own check does.
    AlertDialog(
        onDismissRequest = { if (!isLoading) onDismiss() },
        confirmButton = {
            Button(
                onClick = onConfirm,
                enabled = !isLoading,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = accent)
            ) {
                // Swapping the label for an 18dp spinner keeps the confirm button from being
                // pressed twice, in addition to enabled being false.
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        strokeWidth = 2.dp,
                        color = Color.White
                    )
                } else {
                    Text(confirmText)
                }
            }
        },
        dismissButton = {
            TextButton(onClick = { if (!isLoading) onDismiss() }) {
                Text(dismissText, color = cs.onSurfaceVariant)
            }
        },
        title = {
            Column {
                Text(title, color = cs.onSurface, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(4.dp))
                Text(subtitle, color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Caller content comes first, so the error appears under the input it refers to,
                // spaced 12dp apart.
                content()
                if (!errorText.isNullOrBlank()) {
                    ErrorPillAdaptive(errorText)
                }
            }
        },
        shape = RoundedCornerShape(22.dp),
        containerColor = cs.surface
    )
}

/**
 * The caller's modifier applies to the outer Surface, for example fillMaxWidth on the registration
 * form. The inner padding always stays 12dp horizontal and 10dp vertical.
 */
@Composable
fun ErrorPillAdaptive(text: String, modifier: Modifier = Modifier) {
    val cs = MaterialTheme.colorScheme
    Surface(
        modifier = modifier,
        color = cs.errorContainer,
        shape = RoundedCornerShape(16.dp)
    ) {
        Text(
            text = text,
            color = cs.onErrorContainer,
            style = MaterialTheme.typography.labelLarge,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp)
        )
    }
}
