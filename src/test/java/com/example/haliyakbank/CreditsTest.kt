/*
 * A Robolectric UI test that applies for a credit through the app and then closes it, checking the
 * server's data after each step.
 */
package com.example.haliyakbank

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CreditsTest {
    @get:Rule(order = 0) val bank = BankRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test fun appliesForACreditThenClosesIt() {
        compose.openTab("Кредиты")
        // The seeded credit is number 1, so the new one becomes number 2.
        compose.waitForText("Кредит №1")
        compose.onNodeWithText("Оформить кредит").performClick()
        // 500 000 ₸ over 12 months at 18.5 %: the seed's own credit of these terms pays the same.
        compose.waitForText("45 959.06 ₸")
        // The total paid is the monthly payment times the term: 45 959.06 × 12 = 551 508.72.
        compose.onNodeWithText("551 508.72 ₸").assertExists()
        compose.onNodeWithText("Далее").performClick()
        compose.onNodeWithText("Отправить заявку").performClick()
        // Sending the application before an account is chosen asks for the account first.
        compose.waitForText("Выберите счёт зачисления")
        compose.onNodeWithText("Выбрать счёт").performClick()
        compose.waitForText("KZT • 40817398000000001001")
        compose.onNodeWithText("KZT • 40817398000000001001").performClick()
        compose.onNodeWithText("Отправить заявку").performClick()
        compose.waitForText("Кредит №2")
        // The 500 000 is paid into account 1, which brings its balance to 750 000.
        assertEquals(750_000.0, bank.server.data().account(1).balance, 0.001)

        compose.onNodeWithText("Кредит №2").performClick()
        compose.waitForText("Закрыть кредит")
        compose.onNodeWithText("Закрыть кредит").performClick()
        compose.waitForText("Закрыт")
        // Closing is confirmed on the server's record, not only by the status label.
        assertEquals("closed", bank.server.data().credits.first { it.id == 2 }.status)
    }
}
