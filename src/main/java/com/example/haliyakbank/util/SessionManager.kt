/*
 * Keeps one login session in the app's private "user_prefs" SharedPreferences. saveSession writes
 * every field and re-arms the welcome flag. getSession rebuilds SessionData only when a full login
 * is present. Writes use apply(), so they are visible to reads at once while the disk write
 * finishes in the background.
 */
package com.example.haliyakbank.util

import android.content.Context
import android.content.SharedPreferences

class SessionManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE)

    fun saveSession(email: String, token: String, leadId: Int, firstName: String = "", userStatus: Int) {
        prefs.edit()
            .putString("email", email)
            .putString("token", token)
            .putInt("lead_id", leadId)
            .putString("first_name", firstName)
            .putBoolean("needWelcome", true)
            .putInt("userStatus", userStatus)
            .apply()
    }

    fun updateFirstName(firstName: String) {
        prefs.edit().putString("first_name", firstName).apply()
    }

    fun getFirstName(): String = prefs.getString("first_name", "") ?: ""
    /**
     * Defaults to true, so the welcome shows until setWelcomeShown runs.
     */
    fun shouldShowWelcome(): Boolean = prefs.getBoolean("needWelcome", true)
    fun setWelcomeShown() = prefs.edit().putBoolean("needWelcome", false).apply()

    fun clearSession() {
        // Only the three keys getSession checks are removed, so first name, userStatus and the
        // welcome flag survive logout.
        prefs.edit().apply {
            remove("email")
            remove("token")
            remove("lead_id")
            apply()
        }
    }

    fun getSession(): SessionData? {
        val email = prefs.getString("email", null)
        val token = prefs.getString("token", null)
        val leadId = prefs.getInt("lead_id", 0)

        // A lead_id of 0 also means no session, because 0 is the value read when the key is
        // absent.
        return if (!email.isNullOrBlank() && !token.isNullOrBlank() && leadId != 0) {
            val firstName = prefs.getString("first_name", "") ?: ""
            val userStatus = prefs.getInt("userStatus", 1)
            SessionData(email, token, leadId, firstName, userStatus)
        } else null
    }
}
