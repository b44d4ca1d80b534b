/*
 * Supplies what the UI tests share. BankRule must come before the compose rule, so that the server
 * exists and its URL is in the haliyak.base.url property when the activity starts. Two helpers
 * poll the compose tree until a text shows or a tab has been opened.
 */
package com.example.haliyakbank

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.example.haliyakbank.api.LoginResponse
import com.example.haliyakbank.stub.BankStubServer
import com.example.haliyakbank.util.SessionManager
import com.google.gson.Gson
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import java.net.HttpURLConnection
import java.net.URL

/**
 * Starts a fresh stand-in bank server for each test and points the app at it; with [signedInAs],
 * signs that customer in at the server and stores the session as the login route does, so the
 * app opens on the dashboard.
 */
class BankRule(private val signedInAs: String? = "aliya@example.com", private val password: String = "secret1") : TestRule {
    lateinit var server: BankStubServer

    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            server = BankStubServer.start(0)
            System.setProperty("haliyak.base.url", server.baseUrl())
            try {
                signedInAs?.let { signIn(it) }
                base.evaluate()
            } finally {
                // Runs even when sign-in or the test throws, so no server outlives its test.
                server.stop()
            }
        }
    }

    private fun signIn(email: String) {
        // Goes straight to the login route rather than through the app's client, so the session
        // exists before the activity starts.
        val conn = URL(server.baseUrl() + "assets/vendor/api_app/api_login.php").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.outputStream.use { it.write(Gson().toJson(mapOf("email" to email, "password" to password)).toByteArray()) }
        // If the answer has no user or no token, !! throws here and the rule fails at once.
        val user = Gson().fromJson(conn.inputStream.reader().readText(), LoginResponse::class.java).user!!
        val sm = SessionManager(ApplicationProvider.getApplicationContext())
        sm.saveSession(email, user.loginToken!!, user.id, user.firstname ?: "", user.status)
        sm.setWelcomeShown()
    }
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 30_000) {
    // Polls the merged tree until any node matches; with substring the node's text only has to
    // contain the value. After timeoutMs, waitUntil throws ComposeTimeoutException.
    waitUntil(timeoutMs) { onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty() }
}

fun ComposeTestRule.openTab(title: String) {
    waitForText(title)
    // onFirst keeps this from failing when the title appears on several nodes.
    onAllNodesWithText(title).onFirst().performScrollTo().performClick()
    waitForIdle()
}
