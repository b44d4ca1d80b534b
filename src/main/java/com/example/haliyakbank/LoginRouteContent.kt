/*
 * Shows the login screen and supplies the callback that turns a successful sign-in into session
 * state. The callback first saves the data through SessionManager, then copies it into the
 * caller-owned MutableStates. It then raises isLoggedIn and needWelcome and finally moves to
 * welcome.
 */
package com.example.haliyakbank

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.haliyakbank.api.Account as AccountsItem
import com.example.haliyakbank.util.SessionManager

/**
 * Route: login. Показываем экран входа, сохраняем сессию в SessionManager и переходим на welcome.
 */
class LoginRouteContent(
    private val navController: NavHostController,
    private val context: Context,
    private val leadId: MutableState<Int>,
    private val email: MutableState<String>,
    private val token: MutableState<String>,
    private val firstName: MutableState<String>,
    private val isLoggedIn: MutableState<Boolean>,
    private val needWelcome: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The callback is rebuilt only when context or navController changes; status goes only to
        // saveSession and is not kept in any shared state here.
        val onLogin = remember(context, navController) {
            fun(
                newLeadId: Int,
                emailFromApi: String,
                tokenFromApi: String,
                firstNameFromApi: String,
                fetchedAccounts: List<AccountsItem>,
                status: Int
            ) {
                SessionManager(context).saveSession(
                    email = emailFromApi,
                    token = tokenFromApi,
                    leadId = newLeadId,
                    firstName = firstNameFromApi,
                    userStatus = status
                )
                leadId.value = newLeadId
                email.value = emailFromApi
                token.value = tokenFromApi
                firstName.value = firstNameFromApi
                // With both flags true, the loading route's first rule also picks welcome, so a
                // later pass through that route lands on the same screen.
                isLoggedIn.value = true
                needWelcome.value = true
                navController.navigate("welcome") {
                    // Login is removed from the stack, so Back from welcome does not reopen the
                    // sign-in form.
                    popUpTo("login") { inclusive = true }
                    launchSingleTop = true
                }
            }
        }
        // Plain navigation without popUpTo keeps login below register on the back stack.
        val onRegister = remember(navController) { { navController.navigate("register") } }
        LoginScreen(
            navController = navController,
            onLoginWithLead = onLogin,
            onNavigateToRegister = onRegister
        )
    }
}
