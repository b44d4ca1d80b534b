/*
 * Checks what the app shows at start: the wallet for a stored session, the login screen after
 * signing out, the update notice for a too-old version and the notice for a blocked customer. Each
 * class has its own BankRule because who is signed in is fixed when the rule is built.
 */
package com.example.haliyakbank

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.haliyakbank.util.SessionManager
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule(order = 0) val bank = BankRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun storedSessionOpensTheWalletAndLogsTheOpening() {
        compose.waitForText("Всего:", substring = true)
        compose.waitForText("250000.00 KZT")
        compose.waitForText("VISA •••• 5671")
        compose.waitForText("MASTERCARD •••• 5672")
        // log_app_open stores the sent app_version only when the token matches customer 1, so this
        // also shows that the stored session was accepted.
        compose.waitUntil(30_000) { bank.server.data().customer(1).app_version == "1.0" }
    }

    @Test
    fun signingOutClearsTheSessionAndShowsTheLogin() {
        compose.waitForText("Всего:", substring = true)
        compose.onNodeWithContentDescription("Выйти").performClick()
        compose.waitForText("Вход в аккаунт")
        // A fresh SessionManager must find nothing, so signing out cleared what BankRule stored.
        assertNull(SessionManager(compose.activity).getSession())
    }
}

@RunWith(AndroidJUnit4::class)
class GateTest {
    @get:Rule(order = 0) val bank = BankRule(signedInAs = null)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun anOlderAppIsSentToTheUpdate() {
        // The rule starts the server before the activity, so the check sees the raised minimum
        // only on the recreated activity.
        bank.server.data().version["min_supported"] = "2.0"
        compose.activityRule.scenario.recreate()
        compose.waitForText("Доступна новая версия приложения")
    }
}

@RunWith(AndroidJUnit4::class)
class BlockedStartTest {
    @get:Rule(order = 0) val bank = BankRule("blocked@example.com", "secret3")
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun aBlockedCustomerSeesTheNoticeOverTheWallet() {
        compose.waitForText("Аккаунт заблокирован")
        compose.onNodeWithText("Открыть счёт").assertIsNotEnabled()
    }
}
