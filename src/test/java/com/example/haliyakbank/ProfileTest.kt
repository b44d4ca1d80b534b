/*
 * Robolectric UI tests of the profile screens: sign-out, password change, balance hiding, the
 * one-time security code and document uploads. The test answers the system file picker itself.
 * pick() registers bytes for a content uri, checks that the app started a get-content request and
 * sends that uri back, while PickedFiles supplies each picked uri's type. A plain JUnit class at
 * the end checks the password validation on its own.
 */
package com.example.haliyakbank

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.haliyakbank.ui.dialogs.validate
import com.example.haliyakbank.util.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

/** The picked files' types (their bytes come from pick()): content://picked/<name> is an image when the name ends in .png. */
class PickedFiles : ContentProvider() {
    /**
     * Only getType matters to these tests; the other operations return nothing.
     */
    override fun onCreate() = true
    /**
     * The type follows the name: passport.png is image/png, and any other name is application/pdf.
     */
    override fun getType(uri: Uri) = if (uri.path!!.endsWith(".png")) "image/png" else "application/pdf"
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
}

@RunWith(AndroidJUnit4::class)
class ProfileTest {
    @get:Rule(order = 0) val bank = BankRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Several nodes may match, so the first clickable one is used.
     */
    private fun click(text: String) = compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
    /**
     * Limits matches to nodes inside an open dialog, so dialog buttons aren't confused with screen
     * text of the same wording.
     */
    private fun inDialog(text: String) = compose.onNode(hasText(text) and hasClickAction() and hasAnyAncestor(isDialog()))
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))
    /**
     * The card is scrolled into view before the click, since the profile list can be taller than
     * the screen.
     */
    private fun card(text: String) = compose.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()
    /**
     * Opens the profile, waits for the customer's name, then opens the card with the given title.
     */
    private fun open(title: String) { compose.waitForText("Профиль"); card("Профиль"); compose.waitForText("Aliya Nurlanova"); card(title) }

    /** Answers the system picker that the app started with the file content://picked/[name]. */
    private fun pick(name: String) {
        // Lets the earlier click start the picker before its intent is read.
        compose.waitForIdle()
        val uri = Uri.parse("content://picked/$name")
        // Every read of the registered uri returns the same fixed bytes, whatever the name.
        shadowOf(compose.activity.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(byteArrayOf(-119, 80, 78, 71)) }
        val shadow = shadowOf(compose.activity)
        // Fails if the app started no activity for a result.
        val started = shadow.nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, started.action)
        // The result is delivered on the UI thread, where the activity normally receives it.
        compose.runOnUiThread { shadow.receiveResult(started, Activity.RESULT_OK, Intent().setData(uri)) }
    }

    @Test fun showsTheCustomerAndSignsOut() {
        open("Выйти")
        compose.waitForText("Вход в аккаунт")
        // Signing out leaves no stored session.
        assertNull(SessionManager(compose.activity).getSession())
    }

    @Test fun changesThePasswordOnlyWithTheRightCurrentOne() {
        open("Безопасность")
        inDialog("Сменить пароль").performClick()
        // The wrong current password goes first and is refused; the right one is tried afterwards.
        field("Текущий пароль").performTextReplacement("secret9")
        field("Новый пароль").performTextReplacement("newpass1")
        field("Повторите новый пароль").performTextReplacement("newpass1")
        inDialog("Сохранить").performClick()
        compose.waitForText("Неверный текущий пароль")
        field("Текущий пароль").performTextReplacement("secret1")
        inDialog("Сохранить").performClick()
        compose.waitForText("Пароль изменён")
        // The server's stored password changes only after the right current one is given.
        assertEquals("newpass1", bank.server.data().customer(1).password)
    }

    @Test fun switchesBalanceHidingInTheSecurityDialog() {
        open("Безопасность")
        // Balance hiding starts off and turns on with a single tap.
        compose.onNode(isToggleable()).assertIsOff().performClick().assertIsOn()
    }

    @Test fun setsTheSecurityCodeOnce() {
        open("Код безопасности")
        // The code field appears only after the dialog has loaded the current state, hence the
        // wait.
        compose.waitUntil(15_000) { compose.onAllNodes(hasSetTextAction() and hasText("Код")).fetchSemanticsNodes().isNotEmpty() }
        field("Код").performTextReplacement("123456")
        inDialog("Сохранить").performClick()
        compose.waitForText("Код уже установлен")
        inDialog("Закрыть").performClick()
        card("Код безопасности")
        // On reopening, the dialog says the code can't be changed.
        compose.waitForText("Из соображений безопасности изменить код нельзя", substring = true)
        assertEquals("123456", bank.server.data().customer(1).auth)
    }

    @Test fun uploadsAnImageDocumentAndRefusesOthers() {
        Robolectric.setupContentProvider(PickedFiles::class.java, "picked")
        open("Документы")
        compose.waitForText("Паспорт")
        click("Загрузить")
        pick("passport.pdf")
        // The PDF is refused before any upload.
        compose.waitForText("Разрешены только изображения (JPG / PNG)")
        click("Загрузить")
        pick("passport.png")
        compose.waitForText("Загружено")
        // Only the image reached the server, stored with type passport.
        assertEquals(listOf("passport"), bank.server.data().documentsOf(1).map { it.type })
    }

    @Test fun uploadsThePassportAndShowsItVerified() {
        open("Верификация")
        // The server starts with no passport.
        compose.waitForText("Паспорт не загружен ❌")
        inDialog("Загрузить паспорт").performClick()
        pick("passport.png")
        // The dialog closes only after an upload that the server took.
        compose.waitUntil(15_000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
        // The server holds a passport document after the upload.
        assertTrue(bank.server.data().documentsOf(1).any { it.type == "passport" })
        card("Верификация")
        // Reopening the card shows that verification passed.
        compose.waitForText("Верификация пройдена ✅")
    }
}

/** validate() of the password change: plain JUnit, no activity. */
class ChangePasswordValidateTest {
    /**
     * validate fills the four error states and returns whether the form may be sent.
     */
    @Test fun validatesThePasswordFieldsBeforeSending() {
        // Each error starts as "x", so the test sees validate clear it rather than merely leave it
        // empty.
        val errs = List(4) { mutableStateOf<String?>("x") }
        fun check(old: String, new: String, repeat: String) =
            validate(errs[0], errs[1], errs[2], errs[3], mutableStateOf(old), mutableStateOf(new), mutableStateOf(repeat))
        assertFalse(check("", "abc12", "abc13"))
        // An empty current password, a five-letter new one and a different repeat each give one
        // error, and the fourth state is set to null.
        assertEquals(listOf("Введите текущий пароль", "Новый пароль: минимум 6 символов", "Пароли не совпадают", null), errs.map { it.value })
        assertTrue(check("secret1", "abc123", "abc123"))
        // Valid fields clear every error.
        assertTrue(errs.all { it.value == null })
    }
}
