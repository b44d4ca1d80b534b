/*
 * Drives MainActivity from a signed-out start through login, password recovery and registration,
 * then checks the outcome on screen and in BankStubServer's data. BankRule runs at order 0, so the
 * server is up and its URL is set before the compose rule at order 1 launches the activity.
 * Because signedInAs is null, no session is stored and every test starts at the login screen.
 */
package com.example.haliyakbank

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.haliyakbank.network.ApiClient
import com.example.haliyakbank.util.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w320dp-h720dp") // RegistrationScreen's form does not scroll
class SignInTest {
    @get:Rule(order = 0) val bank = BankRule(signedInAs = null)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The index counts every node that accepts text input, in tree order. On the login screen 0 is
     * the email and 1 the password, so adding or reordering fields shifts these indices.
     */
    private fun type(index: Int, text: String) = compose.onAllNodes(hasSetTextAction())[index].performTextReplacement(text)
    /**
     * onNode fails when more than one node matches, so each recovery and confirmation dialog must
     * hold exactly one text field.
     */
    private fun typeInDialog(text: String) = compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement(text)
    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    @Test fun logsInAndWelcomesOnce() {
        compose.waitForText("Забыли пароль?")
        click("Войти")
        compose.waitForText("Введите email и пароль")
        type(0, "aliya@example.com")
        type(1, "wrong1")
        click("Войти")
        compose.waitForText("Неверный email или пароль")
        type(1, "secret1")
        click("Войти")
        compose.waitForText("Добро пожаловать, Aliya!")
        click("Продолжить")
        compose.waitForText("250000.00 KZT")
        assertFalse(SessionManager(ApplicationProvider.getApplicationContext()).shouldShowWelcome())
    }

    @Test fun recoversThePassword() {
        compose.waitForText("Забыли пароль?")
        // Nothing is typed into the recovery dialog before Отправить код, so the code is requested
        // for the address already in the login field.
        type(0, "aliya@example.com")
        click("Забыли пароль?")
        click("Отправить код")
        compose.waitForText("Введите код из письма")
        // BankData keeps recovery codes in memory, keyed by the trimmed, lower-cased email, so the
        // test can read the one just generated.
        typeInDialog(bank.server.data().lastRecoveryCode("aliya@example.com"))
        click("Проверить")
        compose.waitForText("Придумайте новый пароль")
        typeInDialog("newpass1")
        click("Сохранить")
        compose.waitForText("Пароль изменён")
        type(1, "newpass1")
        click("Войти")
        compose.waitForText("Добро пожаловать, Aliya!")
        // Signs in through the app's API client with the old password, which reset_password
        // replaced, so the answer must report success as false.
        val old = ApiClient.apiService.login(mapOf("email" to "aliya@example.com", "password" to "secret1")).execute().body()
        assertEquals(false, old?.success)
    }

    @Test fun registersOnlyANewEmailWithTheRightCode() {
        compose.waitForText("Регистрация")
        click("Регистрация")
        compose.waitForText("Создайте аккаунт")
        listOf("Ержан", "Касымов", "aliya@example.com", "secret9").forEachIndexed { i, v -> type(i, v) }
        click("Зарегистрироваться")
        compose.waitForText("Этот email уже зарегистрирован")
        type(2, "erzhan@example.com")
        click("Зарегистрироваться")
        compose.waitForText("Подтверждение почты")
        typeInDialog("000000") // the server's codes run from 100000
        click("Подтвердить")
        compose.waitForText("Неверный код")
        // api_register compares the trimmed entry with the code BankData holds for this email, and
        // drops that code once the customer is created.
        typeInDialog(bank.server.data().registrationCode("erzhan@example.com"))
        click("Подтвердить")
        compose.waitForText("Добро пожаловать, Ержан!")
        assertEquals("Ержан", bank.server.data().customerByEmail("erzhan@example.com").firstname)
    }
}
