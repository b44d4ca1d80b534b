/*
 * Exercises the wallet as customer 1: opening a currency account, ordering a card, and editing a
 * card's PIN and phone, each checked against BankData afterwards. Dialog controls are matched only
 * inside a dialog because labels such as Открыть счёт also sit on the wallet behind it. The wallet
 * list has to be scrolled to a text before that text can be seen.
 */
package com.example.haliyakbank

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class WalletTest {
    @get:Rule(order = 0) val bank = BankRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun inDialog(text: String) = compose.onNode(hasText(text) and hasClickAction() and hasAnyAncestor(isDialog()))

    /** Waits until the wallet list, scrolled (the default screen is small), shows [text]. */
    private fun walletTo(text: String) = compose.waitUntil(15_000) {
        // The list is the scrollable node that contains a Заказать карту button.
        // performScrollToNode throws while the list or the text is missing, and runCatching turns
        // that into false so waitUntil keeps retrying for up to 15 s.
        runCatching {
            compose.onNode(hasScrollToNodeAction() and hasAnyDescendant(hasText("Заказать карту"))).performScrollToNode(hasText(text))
        }.isSuccess
    }

    /**
     * Closed means no node anywhere has a dialog ancestor.
     */
    private fun waitDialogClosed() =
        compose.waitUntil(15_000) { compose.onAllNodes(hasAnyAncestor(isDialog())).fetchSemanticsNodes().isEmpty() }

    @Test fun opensAnAccountOncePerCurrency() {
        // Used twice; the second run asks for a second EUR account.
        val openEuro = {
            compose.onNode(hasText("Открыть счёт") and hasClickAction()).performClick()
            inDialog("Евро").performScrollTo().performClick()
            inDialog("Открыть счёт").performScrollTo().performClick()
        }
        compose.waitForText("250000.00 KZT")
        openEuro()
        waitDialogClosed()
        walletTo("0.00 EUR")
        // A second account in the same currency is refused, and the dialog stays open with the reason.
        walletTo("Открыть счёт")
        openEuro()
        compose.waitForText("Счёт в валюте EUR уже открыт")
        // The currency label still on screen shows that the dialog stayed open.
        compose.onNodeWithText("Валюта счёта").assertExists()
        assertEquals(1, bank.server.data().accountsOf(1).count { it.currency == "EUR" && it.balance == 0.0 })
    }

    @Test fun ordersACardAndKeepsTheDialogOnRefusal() {
        walletTo("1200.50 USD")
        // Picks the USD account's button. Its ancestor holds 1200.50 USD but not the KZT balance,
        // which rules out the container of all accounts.
        compose.onNode(hasText("Заказать карту") and hasAnyAncestor(hasAnyDescendant(hasText("1200.50 USD")) and
            !hasAnyDescendant(hasText("250000.00 KZT")))).performScrollTo().performClick()
        inDialog("Red").performClick()
        inDialog("Mastercard").performScrollTo().performClick()
        inDialog("Создать").performClick()
        waitDialogClosed()
        val card = bank.server.data().cards.last()
        assertEquals(listOf(2, "red", "mastercard"), listOf(card.account_id, card.card_design, card.payment_system))
        walletTo("MASTERCARD •••• ${card.number_card.takeLast(4)}")
        // The KZT account holds its two cards already: the order is refused and the dialog stays open.
        walletTo("250000.00 KZT")
        // Index 0 is expected to be the KZT account's button.
        compose.onAllNodesWithText("Заказать карту")[0].performScrollTo().performClick()
        inDialog("Создать").performClick()
        compose.waitForText("Достигнут лимит карт", substring = true)
        compose.onNodeWithText("К счёту #1 • KZT").assertExists()
    }

    @Test fun readsAndSavesCardSettings() {
        walletTo("VISA •••• 5671")
        compose.onNodeWithText("VISA •••• 5671").performClick()
        // 1234 is the PIN the card holds before the edit.
        compose.waitForText("1234")
        compose.onNode(hasSetTextAction() and hasText("1234")).performTextReplacement("4321")
        compose.onNode(hasSetTextAction() and hasText("+77001112233")).performTextReplacement("+77005554433")
        inDialog("Сохранить").performScrollTo().performClick()
        compose.waitForText("Настройки сохранены")
        inDialog("Закрыть").performScrollTo().performClick()
        // Reopening the dialog must show both new values.
        compose.onNodeWithText("VISA •••• 5671").performClick()
        compose.waitForText("+77005554433")
        compose.onNode(hasSetTextAction() and hasText("4321")).assertExists()
        assertEquals("4321", bank.server.data().card(1).pin_code)
    }
}
