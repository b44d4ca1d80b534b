/*
 * Start-up helpers that report through callbacks instead of return values, so the caller keeps the
 * Compose state they fill. checkSession reads the stored session without suspending. checkGate
 * asks the server for the minimum version and always ends in Allowed or Forced. restoreLogin sends
 * one app-open log, but only after the gate says Allowed, the session has been read and the user
 * is signed in. The openLogged flag, turned on through onLoggedChanged before the request, keeps
 * repeated calls from logging twice.
 */
package com.example.haliyakbank

import android.content.Context
import com.example.haliyakbank.network.ApiClient
import com.example.haliyakbank.util.SessionManager
import com.example.haliyakbank.util.compareVersions
import com.example.haliyakbank.util.getAppVersionName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Hands the stored session, if any, to MainActivityContent's states. */
fun checkSession(
    context: Context,
    onLeadIdLoaded: (Int) -> Unit,
    onEmailLoaded: (String) -> Unit,
    onTokenLoaded: (String) -> Unit,
    onFirstNameLoaded: (String) -> Unit,
    onUserStatusLoaded: (Int) -> Unit,
    onLoggedInChanged: (Boolean) -> Unit,
    onNeedWelcomeChanged: (Boolean) -> Unit,
    onSessionLoaded: (Boolean) -> Unit
) {
    val sm = SessionManager(context)
    val session = sm.getSession()
    if (session != null) {
        onLeadIdLoaded(session.leadId)
        onEmailLoaded(session.email)
        onTokenLoaded(session.token)
        onFirstNameLoaded(session.firstName)
        onUserStatusLoaded(session.userStatus)
        // The welcome flag is only reported when a session exists; with no session the caller's
        // value stays as it was.
        onNeedWelcomeChanged(sm.shouldShowWelcome())
    }
    onLoggedInChanged(session != null)
    // Reported last and in every case, even with no session, so code that waits on sessionLoaded
    // always goes on.
    onSessionLoaded(true)
}

/**
 * Asks the server for the lowest supported version. An older app is Forced to update; when the
 * server can't be asked, the app is Allowed.
 */
suspend fun checkGate(
    context: Context,
    onGateUrl: (String?) -> Unit,
    onGateMessage: (String) -> Unit,
    onGateStateChanged: (MainActivity.GateState) -> Unit
) {
    val forced = try {
        val v = ApiClient.versionApi.checkVersion()
        // URL and message are handed over before the comparison, so a Forced screen already has
        // them; a null message falls back to the built-in text.
        onGateUrl(v.url)
        onGateMessage(v.message ?: "Доступна новая версия приложения. Обновите его, чтобы продолжить.")
        // Forced only when compareVersions returns a negative number for installed version against
        // min_supported, for example -1.
        compareVersions(getAppVersionName(context), v.min_supported) < 0
    } catch (e: Exception) {
        // Any failure, whether network or parsing, lets the app in rather than blocking it.
        false
    }
    onGateStateChanged(if (forced) MainActivity.GateState.Forced else MainActivity.GateState.Allowed)
}

/** Logs the app's opening once per signed-in run, after the gate has let it in. */
suspend fun restoreLogin(
    context: Context,
    openLogged: Boolean,
    onLoggedChanged: (Boolean) -> Unit,
    gateState: MainActivity.GateState,
    sessionLoaded: Boolean,
    isLoggedIn: Boolean,
    leadId: Int,
    token: String
) {
    if (openLogged || gateState != MainActivity.GateState.Allowed || !sessionLoaded || !isLoggedIn) return
    // Zero leadId or a blank token means there is nothing to log with, so nothing is sent and
    // openLogged stays false.
    if (leadId == 0 || token.isBlank()) return
    // Set before the request, so a second call during the request stops at the first check.
    onLoggedChanged(true)
    try {
        withContext(Dispatchers.IO) {
            // The response body is closed and its content ignored; errors below are swallowed, and
            // the flag stays true either way.
            ApiClient.apiService.logAppOpen(leadId, token, getAppVersionName(context)).execute().body()?.close()
        }
    } catch (_: Exception) {
    }
}
