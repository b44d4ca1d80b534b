/*
 * Tests transfers through the Переводы tab as a signed-in customer, checking balances,
 * transactions and notifications in BankData afterwards. It also calls the validation and
 * formatting functions behind the transfer forms directly. The blocked customer gets a separate
 * class because BankRule fixes who is signed in when it is built.
 */
package com.example.haliyakbank

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.haliyakbank.model.Account
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class TransfersTest {
    @get:Rule(order = 0) val bank = BankRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A text field's semantics carry its label, so the label finds it. performTextInput appends,
     * so the field must start empty.
     */
    private fun fill(label: String, text: String) =
        compose.onNode(hasText(label) and hasSetTextAction()).performScrollTo().performTextInput(text)

    private fun open(option: String) {
        compose.openTab("Переводы")
        compose.waitForText("Отправитель: Aliya Nurlanova")
        compose.onNodeWithText(option).performClick()
    }

    @Test fun sendsToAnAccountNumberOnceTheSecurityCodeIsSet() {
        val d = bank.server.data()
        // Counted up front so the last check needs exactly one more, whatever the starting data
        // holds.
        val notes = d.notificationsOf(1).size
        open("По номеру счёта")
        compose.waitForText("250 000.00 KZT")
        // Must be account 3's number, since the server finds the target account by its number and
        // credits it.
        fill("Счёт получателя", "40817398000000002001")
        fill("БИК", "044525225")
        fill("Банк получателя", "HaliyakBank")
        fill("Имя (латиница)", "Bolat")
        fill("Фамилия (латиница)", "Serikov")
        fill("Сумма", "1000")
        compose.onNodeWithText("Перевести").performClick()
        // No security code yet: the server answers "2fa" and its dialog opens.
        compose.waitForText("Задайте 6-значный код")
        compose.onNode(hasText("Код") and hasSetTextAction()).performTextInput("135790")
        compose.onNodeWithText("Сохранить").performClick()
        // auth stays "" until set, and the second Перевести must not be pressed before the save
        // has reached the server.
        compose.waitUntil(15_000) { d.customer(1).auth == "135790" }
        compose.onNodeWithText("Перевести").performClick()
        compose.waitForText("249 000.00 KZT")
        compose.onNodeWithText("Перевод выполнен").assertExists()
        // The sender goes from 250 000 to 249 000 after sending 1000. Account 3 ends at 81 000
        // here and at 80 500 after the 500 below, which fits a same-currency credit onto 80 000.
        assertEquals(81_000.0, d.account(3).balance, 0.001)
        assertEquals("1000.00", d.transactionsOf(1).first().amount)
        // BankData.transfer adds one note for each side, so exactly one more here means the
        // receiver is another customer.
        assertEquals(notes + 1, d.notificationsOf(1).size)
    }

    @Test fun sendsFromAnActiveCardToACardNumber() {
        open("По номеру карты")
        compose.waitForText("•••• 5671")
        compose.onNodeWithText("•••• 5672").assertDoesNotExist() // status 1: not active
        compose.onNodeWithText("•••• 5671").performClick()
        fill("Карта получателя", "5169490055554444")
        compose.onNodeWithText("5169 4900 5555 4444").assertExists()
        fill("Имя получателя", "Bolat")
        fill("Фамилия получателя", "Serikov")
        fill("Сумма", "500")
        compose.onNodeWithText("Перевести").performScrollTo().performClick()
        compose.waitForText("Перевод выполнен")
        assertEquals(249_500.0, bank.server.data().account(1).balance, 0.001)
        assertEquals(80_500.0, bank.server.data().account(3).balance, 0.001)
    }
}

@RunWith(AndroidJUnit4::class)
class BlockedTransfersTest {
    @get:Rule(order = 0) val bank = BankRule("blocked@example.com", "secret3")
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test fun showsTheBannerWithTheOptionsDisabled() {
        compose.openTab("Переводы")
        compose.waitForText("Аккаунт заблокирован")
        compose.onNodeWithText("По номеру счёта").assertIsNotEnabled()
        compose.onNodeWithText("По номеру карты").assertIsNotEnabled()
    }
}

class TransferRulesTest {
    /**
     * A 5000.0 KZT balance, so the amount check fails just above 5000.
     */
    private val kzt = Account(1, "KZT", 5000.0, "40817398000000001001")

    @Test fun accountTransferChecksItsSixFields() {
        // Valid values in argument order: account number, BIK, bank name, first name, last name,
        // amount.
        val right = listOf("40817398000000002001", "044525225", "Bank", "Bolat", "Serikov", "5000")
        // Replaces chosen positions of the valid list and returns the six messages, null where a
        // field passes. For example, 1 to "04452522" puts in an 8-digit BIK.
        fun errors(vararg change: Pair<Int, String>) = right.toMutableList().apply { change.forEach { (i, v) -> set(i, v) } }
            .let { accountTransferErrors(kzt, it[0], it[1], it[2], it[3], it[4], it[5]) }
        assertEquals(List(6) { null }, errors())
        // A space-only bank name counts as blank.
        assertTrue(accountTransferErrors(kzt, "", "", " ", "", "", "").all { it != null })
        assertEquals("БИК должен содержать 9 цифр", errors(1 to "04452522")[1])
        assertEquals("Имя — латинскими буквами", errors(3 to "Болат")[3])
        assertEquals("Введите корректную сумму", errors(5 to "0")[5])
        assertEquals("Введите корректную сумму", errors(5 to "1.2.3")[5])
        assertEquals("Недостаточно средств на счёте", errors(5 to "5000.01")[5])
    }

    @Test fun cardTransferNeedsSixteenDigitsLatinNamesAndAnAmount() {
        val err = List(5) { mutableStateOf<String?>(null) }
        fun valid(card: String, first: String = "Bolat", amount: String = "10") = cardToCardTransferDialogValidate(
            err[0], err[1], err[2], err[3], err[4],
            mutableStateOf(card), mutableStateOf(first), mutableStateOf("Serikov"), mutableStateOf(amount)
        )
        // Keeps only digits, at most 16 of them, grouped in fours. The input has 17 digits, so the
        // trailing 9 is dropped.
        assertEquals("5169 4900 5555 4444", cardToCardTransferDialogFormatCard("5169-4900-5555-44449"))
        assertTrue(valid("5169 4900 5555 4444"))
        assertFalse(valid("5169 4900 5555 444"))
        assertEquals("Номер карты должен содержать 16 цифр", err[0].value)
        assertFalse(valid("5169 4900 5555 4444", first = "Bolat1"))
        assertFalse(valid("5169 4900 5555 4444", amount = "0"))
        // The holders are reused without a reset, yet only the amount keeps a message. Each call
        // therefore overwrites all four of the checked holders, clearing the name error set by the
        // previous call.
        assertEquals(listOf(null, null, null, "Введите корректную сумму"), err.take(4).map { it.value })
    }
}
