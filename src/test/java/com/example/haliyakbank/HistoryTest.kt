/*
 * Robolectric UI tests of the history tab. They cover the order of operations, one operation's
 * details, sharing its receipt image, and the messages shown when the receipt or the whole history
 * is missing.
 */
package com.example.haliyakbank

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

@RunWith(AndroidJUnit4::class)
class HistoryTest {
    @get:Rule(order = 0) val bank = BankRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test fun listsOpensDetailsAndSharesTheReceipt() {
        compose.openTab("История")
        compose.waitForText("+15000.00 KZT")
        val tops = listOf("-25.00 USD", "-3500.00 KZT", "+15000.00 KZT")
            .map { compose.onNodeWithText(it).getUnclippedBoundsInRoot().top }
        // The sorted tops equal the list only when the rows appear top to bottom in that order.
        assertEquals(tops.sorted(), tops)
        compose.onNodeWithText("-3500.00 KZT").performClick()
        compose.waitForText("Исходящая")
        compose.onNodeWithText("Отправить контакту").performClick()
        compose.waitUntil(15_000) {
            compose.onAllNodesWithContentDescription("Изображение квитанции").fetchSemanticsNodes().isNotEmpty()
        }
        val shared = ByteArrayOutputStream()
        // Bytes the app writes to this MediaStore image uri collect in shared, so the saved
        // receipt can be inspected.
        shadowOf(compose.activity.contentResolver)
            .registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), shared)
        compose.onNodeWithText("Поделиться").performClick()
        // Sharing starts the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(compose.activity).nextStartedActivity.action)
        // A PNG file holds the letters PNG at bytes 1 to 3 of its signature.
        assertEquals("PNG", String(shared.toByteArray(), 1, 3))
    }

    @Test fun aFailedReceiptAndAnEmptyHistorySaySo() {
        compose.openTab("История")
        compose.waitForText("-3500.00 KZT")
        compose.onNodeWithText("-3500.00 KZT").performClick()
        compose.waitForText("Отправить контакту")
        // Clearing the server's transactions under its lock makes the receipt request answer 404.
        synchronized(bank.server.data()) { bank.server.data().transactions.clear() }
        compose.onNodeWithText("Отправить контакту").performClick()
        // waitForIdle inside the loop lets the posted toast reach the shadow before it is read.
        compose.waitUntil(15_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast() == "Не удалось получить квитанцию (404)" }
        // After the failure the button can be pressed again.
        compose.onNodeWithText("Отправить контакту").assertIsEnabled()
        compose.onNodeWithText("Закрыть").performClick()
        // Leaving and reopening the tab reloads the history, which is now empty.
        compose.openTab("Счета")
        compose.openTab("История")
        compose.waitForText("Операций пока нет")
    }
}
