/*
 * Greets the user by first name and, on continue, marks the welcome as done both in the shared
 * flag and through SessionManager before moving to the dashboard.
 */
package com.example.haliyakbank

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.compose.ui.platform.LocalContext
import com.example.haliyakbank.util.SessionManager

/**
 * Route: welcome. Показываем экран приветствия после успешного входа.
 */
class WelcomeRouteContent(
    private val navController: NavHostController,
    private val firstName: MutableState<String>,
    private val needWelcome: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val firstName by this.firstName
        // A blank or whitespace-only name, such as "  ", falls back to a fixed generic word.
        val who = if (firstName.isBlank()) "клиент" else firstName
        val context = LocalContext.current
        // Keyed only on navController, so the context captured here is the one from the first
        // composition with that controller.
        val onContinue = remember(navController) {
            {
                // Clearing the flag first means the loading route's rules now choose dashboard
                // instead of welcome for a logged-in user.
                needWelcome.value = false
                SessionManager(context).setWelcomeShown()
                navController.navigate("dashboard") {
                    popUpTo("welcome") { inclusive = true }
                    launchSingleTop = true
                }
            }
        }
        WelcomeScreen(who = who, onContinue = onContinue)
    }
}
