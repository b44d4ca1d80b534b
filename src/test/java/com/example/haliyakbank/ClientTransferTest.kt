/*
 * Robolectric UI tests of the phone-number transfer dialog, run against the test bank server from
 * BankRule. Each test opens the transfers tab, starts a phone transfer and looks a client up by
 * number. It then checks either the balances on the server or the error text shown.
 */
package com.example.haliyakbank

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

// The dialog doesn't scroll: a phone-tall screen holds its transfer step.
@Config(qualifiers = "h800dp")
@RunWith(AndroidJUnit4::class)
class ClientTransferTest {
    /**
     * Order 0 makes the bank rule wrap the activity rule, so the server is running before
     * MainActivity starts.
     */
    @get:Rule(order = 0) val bank = BankRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Finds an editable node whose text includes the label, so fields are located by their label.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    /**
     * Replacing the text rather than appending lets one open dialog serve several lookups.
     */
    private fun findByPhone(phone: String) {
        field("Номер телефона").performTextReplacement(phone)
        compose.onNodeWithText("Продолжить").performClick()
    }

    private fun openDialog() {
        compose.openTab("Переводы")
        // Waiting for the sender line ensures the customer's data has loaded before the dialog
        // opens.
        compose.waitForText("Отправитель: Aliya Nurlanova")
        compose.onNodeWithText("Клиенту HaliyakBank по телефону").performClick()
    }

    @Test fun sendsToAClientFoundByPhone() {
        openDialog()
        findByPhone("+7 701 123 45 67")
        compose.waitForText("Bolat Serikov")
        // The account picker is opened by its masked number, and the account is then chosen by its
        // full number.
        compose.onNodeWithText("••••", substring = true).performClick()
        compose.onNodeWithText("40817398000000001001").performClick()
        field("Сумма").performTextInput("5000")
        compose.onNodeWithText("Перевести").performClick()
        // The transfer counts as finished once no node shows the send button's text, within 15 s.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Перевести")).fetchSemanticsNodes().isEmpty() }
        val d = bank.server.data()
        // The 5000 left account 1 and reached account 3. Both balances are read from the server's
        // data, not from the screen.
        assertEquals(listOf(245000.0, 85000.0), listOf(d.account(1).balance, d.account(3).balance))
    }

    @Test fun ownAndUnknownPhonesAreRefused() {
        openDialog()
        // The signed-in customer's own number is refused before any transfer starts.
        findByPhone("77001112233")
        compose.waitForText("Нельзя переводить самому себе")
        findByPhone("77770000000")
        compose.waitForText("Клиент с таким номером не найден")
    }

    @Test fun aLookupWithTheServerDownShowsAnError() {
        openDialog()
        // The server is stopped after the dialog is open, so only the lookup meets the stopped
        // server.
        bank.server.stop()
        findByPhone("+7 701 123 45 67")
        compose.waitForText("Сеть недоступна. Проверьте подключение.")
    }
}
