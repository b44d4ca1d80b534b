/*
 * Builds the app's root screen: it keeps session and update-gate values in remembered state, fills
 * them from three effects, and picks what to render from the gate state. The effects call
 * checkSession and checkGate once, each with callbacks that write the loaded values into state. A
 * third effect calls restoreLogin again whenever the gate, session-loaded flag, login flag, lead
 * id or token changes. Only the Allowed state builds the NavHost. Routes share the same state,
 * either by holding the MutableState objects or through setter callbacks, so a write on any screen
 * recomposes this function.
 */
package com.example.haliyakbank

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.example.haliyakbank.network.ApiClient
import com.example.haliyakbank.ui.theme.ForceUpdateScreen
import com.example.haliyakbank.ui.theme.NotificationsViewModel
import com.example.haliyakbank.ui.theme.NotificationsViewModelFactory

@Composable
fun MainActivityContent() {

    val context: Context = LocalContext.current
    val navController = rememberNavController()

    // ===== Session / Gate states =====

    val tokenState = remember { mutableStateOf("") }
    // The holder is kept apart from the delegated var so the holder itself can be handed to route
    // factories that write into it. Both names read and write the same value.
    var token by tokenState
    val leadIdState = remember { mutableStateOf(0) }
    var leadId by leadIdState
    val isLoggedInState = remember { mutableStateOf(false) }
    var isLoggedIn by isLoggedInState

    // Starts as Checking, so the spinner shows until checkGate reports a state through
    // onGateStateChanged.
    var gateState by remember {
        mutableStateOf<MainActivity.GateState>(MainActivity.GateState.Checking)
    }
    // Stays null unless checkGate supplies a URL. The Forced branch then falls back to a market
    // URL built from this package name.
    var updateUrl by remember { mutableStateOf<String?>(null) }
    var gateMessage by remember { mutableStateOf("") }

    val emailState = remember { mutableStateOf("") }
    var email by emailState
    val firstNameState = remember { mutableStateOf("") }
    var firstName by firstNameState

    var receiptBytes by remember { mutableStateOf<ByteArray?>(null) }
    var receiptFileName by remember { mutableStateOf<String?>(null) }

    val needWelcomeState = remember { mutableStateOf(false) }
    var needWelcome by needWelcomeState
    val sessionLoadedState = remember { mutableStateOf(false) }
    var sessionLoaded by sessionLoadedState
    // Unlike the other values, this one uses rememberSaveable, so it survives activity recreation.
    // The plain remember values are rebuilt and reloaded by the Unit-keyed effects.
    var openLogged by rememberSaveable { mutableStateOf(false) }

    // User status
    var userStatus by remember { mutableStateOf(1) }

    // ===== Load session =====
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs once when this composable enters composition. onSessionLoaded
        // flips the flag that both the splash route and the restore effect wait on.
        checkSession(
            context,
            onLeadIdLoaded = { leadId = it },
            onEmailLoaded = { email = it },
            onTokenLoaded = { token = it },
            onFirstNameLoaded = { firstName = it },
            onUserStatusLoaded = { userStatus = it },
            onLoggedInChanged = { isLoggedIn = it },
            onNeedWelcomeChanged = { needWelcome = it },
            onSessionLoaded = { sessionLoaded = it }
        )
    }

    // ===== Check gate / force update =====
    LaunchedEffect(Unit) {
        // Runs alongside the session load. Whichever finishes first, the gateState write switches
        // the branch of the when below.
        checkGate(
            context,
            onGateUrl = { updateUrl = it },
            onGateMessage = { gateMessage = it },
            onGateStateChanged = { gateState = it }
        )
    }

    // ===== Restore an existing login =====
    LaunchedEffect(gateState, sessionLoaded, isLoggedIn, leadId, token) {
        // Any change to a key cancels the running call and starts a new one, for example when
        // gateState turns Allowed after the session has loaded. openLogged is not a key: it is
        // passed as the value read at launch, and changing it through onLoggedChanged alone does
        // not restart the effect.
        restoreLogin(
            context,
            openLogged,
            onLoggedChanged = { openLogged = it },
            gateState,
            sessionLoaded,
            isLoggedIn,
            leadId,
            token
        )
    }

    // ===== ViewModels =====
    val notificationsVm: NotificationsViewModel = viewModel(
        factory = NotificationsViewModelFactory(ApiClient.notificationsApi)
    )

    // ===== UI Flow =====
    when (gateState) {
        // No NavHost exists in this state, so navigation cannot begin until the gate resolves.
        MainActivity.GateState.Checking -> {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }

        MainActivity.GateState.Forced -> {
            ForceUpdateScreen(
                message = gateMessage,
                onUpdateClick = {
                    val url = updateUrl ?: "market://details?id=${context.packageName}"
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                        // This flag lets startActivity launch the view intent even when the
                        // context is not an Activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
            )
        }

        MainActivity.GateState.Allowed -> {

            // Every entry into Allowed starts at splash, which decides where to send the user from
            // the shared session state.
            NavHost(navController = navController, startDestination = "splash") {

                composable("splash") {
                    // The factory returns a lambda of the composable content type, so it is
                    // invoked here with the AnimatedContentScope receiver and the back stack
                    // entry.
                    LoadingRouteContent(navController, sessionLoadedState, isLoggedInState, needWelcomeState)(this, it)
                }

                composable("welcome") {
                    WelcomeRouteContent(navController, firstNameState, needWelcomeState)(this, it)
                }

                composable("login") {
                    LoginRouteContent(
                        navController, context, leadIdState, emailState, tokenState, firstNameState,
                        isLoggedInState, needWelcomeState
                    )(this, it)
                }

                composable("register") {
                    // Instead of holders, this route gets setter lambdas, which end up writing the
                    // same state as the login route.
                    RegisterRoute(
                        navController = navController,
                        context = context,
                        onLeadIdChanged = { leadId = it },
                        onEmailChanged = { email = it },
                        onTokenChanged = { token = it },
                        onFirstNameChanged = { firstName = it },
                        onLoggedInChanged = { isLoggedIn = it },
                        onNeedWelcomeChanged = { needWelcome = it }
                    )
                }

                composable("dashboard") {
                    // leadId and token are passed as plain values, so the route recomposes with
                    // the new values after a login or restore changes them.
                    DashboardRoute(
                        navController = navController,
                        leadId = leadId,
                        token = token
                    )
                }


                composable("notifications") {
                    // The view model was created outside the NavHost, so it belongs to the
                    // enclosing owner rather than this back stack entry, and it persists across
                    // visits.
                    NotificationsRoute(
                        vm = notificationsVm,
                        navController = navController,
                        leadId = leadId,
                        token = token
                    )
                }

                composable("receipt_preview") {
                    ReceiptPreviewRoute(
                        context = context,
                        navController = navController,
                        receiptBytes = receiptBytes,
                        receiptFileName = receiptFileName
                    )
                }

                // The argument is typed as Int, so only paths such as receipt/42 match this route.
                composable(
                    "receipt/{txId}",
                    arguments = listOf(
                        navArgument("txId") { type = NavType.IntType }
                    )
                ) {
                    ReceiptRoute(
                        navController = navController,
                        leadId = leadId,
                        token = token
                    )
                }
            }
        }
    }
}
