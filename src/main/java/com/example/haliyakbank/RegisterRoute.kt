/*
 * Connects the registration form to the signed-in state. When RegistrationScreen reports a new
 * user's id, token and e-mail, the route fetches that user's record for the first name and status.
 * It then saves the session, passes every value up through the callbacks and opens the welcome
 * screen. All of this runs in one coroutine, so the session is written before the callbacks fire,
 * in a fixed order that ends with the welcome flag, and navigation comes last.
 */
package com.example.haliyakbank

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavHostController
import com.example.haliyakbank.network.ApiClient
import com.example.haliyakbank.ui.theme.RegistrationScreen
import com.example.haliyakbank.util.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Route: register. RegistrationScreen signs the new customer in; the route then stores the
 * session as the login route does and shows the welcome.
 */
@Composable
fun RegisterRoute(
    navController: NavHostController,
    context: Context,
    onLeadIdChanged: (Int) -> Unit,
    onEmailChanged: (String) -> Unit,
    onTokenChanged: (String) -> Unit,
    onFirstNameChanged: (String) -> Unit,
    onLoggedInChanged: (Boolean) -> Unit,
    onNeedWelcomeChanged: (Boolean) -> Unit
) {
    val scope = rememberCoroutineScope()
    RegistrationScreen(navController = navController) { userId, userToken, _, userEmail, _ ->
        scope.launch(Dispatchers.Main) {
            // The callback carries no name or status: they come from the new customer's record.
            val user = try { ApiClient.userApiService.getUserById(userId).body() } catch (e: Exception) { null }
            // A failed or empty lookup leaves the first name empty, and the saved status then
            // defaults to 1.
            val firstName = user?.firstname.orEmpty()
            SessionManager(context).saveSession(
                email = userEmail,
                token = userToken,
                leadId = userId,
                firstName = firstName,
                userStatus = user?.status ?: 1
            )
            onLeadIdChanged(userId)
            onEmailChanged(userEmail)
            onTokenChanged(userToken)
            onFirstNameChanged(firstName)
            onLoggedInChanged(true)
            onNeedWelcomeChanged(true)
            navController.navigate("welcome") {
                // Register sits on login: both go, so Back from welcome leaves neither form.
                popUpTo("login") { inclusive = true }
                launchSingleTop = true
            }
        }
    }
}
