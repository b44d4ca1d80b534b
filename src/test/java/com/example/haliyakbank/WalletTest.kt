package com.example.haliyakbank

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class WalletTest {
    @get:Rule(order = 0) val bank = BankRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun inDialog(text: String) = compose.onNode(hasText(text) and hasClickAction() and hasAnyAncestor(isDialog()))

    @Test fun opensAnAccountOncePerCurrency() {
        val openEuro = {
            compose.onNode(hasText("Открыть счёт") and hasClickAction()).performClick()
            inDialog("Евро").performClick()
            inDialog("Открыть счёт").performClick()
        }
        compose.waitForText("250000.00 KZT")
        openEuro()
        compose.waitForText("0.00 EUR")
        // A second account in the same currency is refused, and the dialog stays open with the reason.
        openEuro()
        compose.waitForText("Счёт в валюте EUR уже открыт")
        compose.onNodeWithText("Валюта счёта").assertExists()
        assertEquals(1, bank.server.data().accountsOf(1).count { it.currency == "EUR" && it.balance == 0.0 })
    }

    @Test fun ordersACardAndKeepsTheDialogOnRefusal() {
        compose.waitForText("1200.50 USD")
        compose.onAllNodesWithText("Заказать карту")[1].performClick() // the USD account
        inDialog("Red").performClick()
        inDialog("Mastercard").performScrollTo().performClick()
        inDialog("Создать").performClick()
        compose.waitUntil(15_000) { compose.onAllNodesWithText("MASTERCARD", substring = true).fetchSemanticsNodes().size == 2 }
        val card = bank.server.data().cards.last()
        assertEquals(listOf(2, "red", "mastercard"), listOf(card.account_id, card.card_design, card.payment_system))
        // The KZT account holds its two cards already: the order is refused and the dialog stays open.
        compose.onAllNodesWithText("Заказать карту")[0].performClick()
        inDialog("Создать").performClick()
        compose.waitForText("Достигнут лимит карт", substring = true)
        inDialog("Создать").assertExists()
    }

    @Test fun readsAndSavesCardSettings() {
        compose.waitForText("VISA •••• 5671")
        compose.onNodeWithText("VISA •••• 5671").performClick()
        compose.waitForText("1234")
        compose.onNode(hasSetTextAction() and hasText("1234")).performTextReplacement("4321")
        compose.onNode(hasSetTextAction() and hasText("+77001112233")).performTextReplacement("+77005554433")
        inDialog("Сохранить").performClick()
        compose.waitForText("Настройки сохранены")
        inDialog("Закрыть").performClick()
        compose.onNodeWithText("VISA •••• 5671").performClick()
        compose.waitForText("+77005554433")
        compose.onNode(hasSetTextAction() and hasText("4321")).assertExists()
        assertEquals("4321", bank.server.data().card(1).pin_code)
    }
}
