package com.example.haliyakbank

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.example.haliyakbank.api.Account
import com.example.haliyakbank.api.ApiUser
import com.example.haliyakbank.network.ApiClient
import com.example.haliyakbank.ui.dialogs.MessageBox
import com.example.haliyakbank.ui.theme.ErrorPillAdaptive
import com.example.haliyakbank.ui.theme.ModernFieldAdaptive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.awaitResponse

/** A customer signed in at api_login.php, with the accounts that get_accounts.php lists. */
class SignedInCustomer(val user: ApiUser, val token: String, val accounts: List<Account>)

/** The server refused the sign-in; the message says why. */
class LoginRefused(message: String) : Exception(message)

/** Signs in and loads the customer's accounts. Throws [LoginRefused], or another exception on a network failure. */
suspend fun signIn(email: String, password: String): SignedInCustomer {
    val res = ApiClient.apiService.login(mapOf("email" to email, "password" to password)).awaitResponse().body()
    val user = res?.user
    val token = user?.loginToken
    if (res?.success != true || user == null || token.isNullOrBlank()) {
        throw LoginRefused(res?.message ?: "Неверный email или пароль")
    }
    val accounts = ApiClient.apiService.getAccounts(user.id).awaitResponse().body()?.accounts.orEmpty()
    return SignedInCustomer(user, token, accounts)
}

@Composable
fun LoginScreen(
    navController: NavHostController,
    onLoginWithLead: (Int, String, String, String, List<Account>, Int) -> Unit,
    onNavigateToRegister: () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var showPassword by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var infoMessage by remember { mutableStateOf<String?>(null) }
    var isLoading by remember { mutableStateOf(false) }
    var showRecovery by remember { mutableStateOf(false) }

    val cs = MaterialTheme.colorScheme
    val accent = Color(0xFF6D5EF6)
    val isDark = isSystemInDarkTheme()
    val bg = Brush.verticalGradient(listOf(cs.background, if (!isDark) Color(0xFFEDEBFF) else cs.surfaceVariant))

    Box(modifier = Modifier.fillMaxSize().background(bg)) {
        Image(
            painter = painterResource(id = R.drawable.background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
            alpha = if (!isDark) 0.25f else 0.12f
        )
        Surface(
            shape = RoundedCornerShape(28.dp),
            color = cs.surface,
            tonalElevation = 6.dp,
            shadowElevation = 14.dp,
            modifier = Modifier.align(Alignment.Center).padding(horizontal = 16.dp).fillMaxWidth()
        ) {
            Column(modifier = Modifier.padding(22.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Image(painterResource(id = R.drawable.ic_logo_bank), contentDescription = null, modifier = Modifier.size(44.dp))
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text("Haliyak Bank", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold, color = cs.onSurface)
                        Text("Вход в аккаунт", style = MaterialTheme.typography.bodyMedium, color = cs.onSurfaceVariant)
                    }
                }

                errorMessage?.let { ErrorPillAdaptive(it, Modifier.fillMaxWidth()) }
                infoMessage?.let { MessageBox(it, isError = false) }

                ModernFieldAdaptive(
                    value = email,
                    onValueChange = { email = it },
                    placeholder = "Email",
                    leading = { Icon(Icons.Default.Email, contentDescription = null) }
                )
                ModernFieldAdaptive(
                    value = password,
                    onValueChange = { password = it },
                    placeholder = "Пароль",
                    leading = { Icon(Icons.Default.Lock, contentDescription = null) },
                    trailing = {
                        TextButton(onClick = { showPassword = !showPassword }) {
                            Text(if (showPassword) "Скрыть" else "Показать")
                        }
                    },
                    visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation()
                )

                Button(
                    onClick = {
                        if (email.isBlank() || password.isBlank()) {
                            errorMessage = "Введите email и пароль"
                        } else {
                            isLoading = true
                            errorMessage = null
                            infoMessage = null
                            // Navigation after the sign-in must run on the main thread.
                            coroutineScope.launch(Dispatchers.Main) {
                                try {
                                    val c = signIn(email.trim(), password)
                                    onLoginWithLead(c.user.id, c.user.email ?: email.trim(), c.token, c.user.firstname ?: "", c.accounts, c.user.status)
                                } catch (e: LoginRefused) {
                                    errorMessage = e.message
                                } catch (e: Exception) {
                                    errorMessage = "Ошибка сети. Попробуйте ещё раз."
                                }
                                isLoading = false
                            }
                        }
                    },
                    enabled = !isLoading,
                    modifier = Modifier.fillMaxWidth().height(54.dp),
                    shape = RoundedCornerShape(18.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = accent)
                ) {
                    if (isLoading) {
                        CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp, color = Color.White)
                    } else {
                        Text("Войти")
                    }
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    TextButton(onClick = { showRecovery = true }) {
                        Text("Забыли пароль?", color = cs.onSurfaceVariant)
                    }
                    TextButton(onClick = onNavigateToRegister) {
                        Text("Регистрация", color = accent)
                    }
                }
            }
        }
    }

    if (showRecovery) {
        RecoveryDialog(
            initialEmail = email.trim(),
            onDismiss = { showRecovery = false },
            onDone = { msg ->
                showRecovery = false
                errorMessage = null
                infoMessage = msg
            }
        )
    }
}
