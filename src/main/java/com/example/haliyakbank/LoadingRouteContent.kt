/*
 * Shows a full-screen spinner until the caller-owned session flags are settled, then navigates
 * once to welcome, dashboard or login. This route only reads the three MutableState flags. Reading
 * them during composition makes them the effect's keys, so any change restarts it and picks the
 * target again.
 */
package com.example.haliyakbank

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope

/**
 * Route: loading (после старта). Когда сессия загружена, ведём на нужный экран:
 * welcome (если нужно), dashboard, либо на login. Пока идёт проверка — спиннер.
 */
class LoadingRouteContent(
    private val navController: NavHostController,
    private val sessionLoaded: MutableState<Boolean>,
    private val isLoggedIn: MutableState<Boolean>,
    private val needWelcome: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val sessionLoaded by this.sessionLoaded
        val isLoggedIn by this.isLoggedIn
        val needWelcome by this.needWelcome
        // The block is kept across recompositions and rebuilt only when navController changes, so
        // it must not rely on the delegated locals above.
        val sessionEffectBlock = remember<suspend CoroutineScope.() -> Unit>(navController) {
            {
                // Эффект читает сами состояния, а не снятые значения
                val route = this@LoadingRouteContent
                // While the session is not loaded, nothing happens and the spinner stays; the
                // effect runs again when the flag turns true.
                if (route.sessionLoaded.value) {
                    // For example, loaded and logged in with no welcome needed gives dashboard,
                    // while not logged in gives login whatever needWelcome holds.
                    val target = when {
                        route.isLoggedIn.value && route.needWelcome.value -> "welcome"
                        route.isLoggedIn.value -> "dashboard"
                        else -> "login"
                    }
                    navController.navigate(target) {
                        // Clears the back stack up to and including the graph's start destination,
                        // so the target becomes the bottom entry from this point on.
                        popUpTo(navController.graph.startDestinationId) { inclusive = true }
                        launchSingleTop = true
                    }
                }
            }
        }
        LaunchedEffect(sessionLoaded, isLoggedIn, needWelcome, sessionEffectBlock)
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) { CircularProgressIndicator() }
    }
}
