/*
 * A Robolectric UI test of the notifications screen. It checks the list order, the body and amount
 * that come from the server's item, and that opening an item marks it read.
 */
package com.example.haliyakbank

import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class NotificationsTest {
    @get:Rule(order = 0) val bank = BankRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test fun listsNewestFirstAndMarksTheOpenedOneRead() {
        compose.waitForText("Счета")
        compose.onNodeWithContentDescription("Уведомления").performClick()
        // The seeded data holds two unread items.
        compose.waitForText("Непрочитанных: 2")
        // Each row merges its texts into one clickable node: the texts are looked up one by one.
        val titles = listOf("Задайте код безопасности", "Входящий перевод", "Добро пожаловать в HaliyakBank")
        // Waits up to 30 s for the last, oldest title to appear in the unmerged tree.
        compose.waitUntil(30_000) { compose.onAllNodesWithText(titles[2], useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        val tops = titles.map { compose.onNodeWithText(it, useUnmergedTree = true).getBoundsInRoot().top }
        // The tops must increase in list order, which means the newest item is at the top.
        assertEquals(tops.sorted(), tops)
        // The body and the amount with its currency come from the server's item.
        compose.onNodeWithText("От Bolat Serikov", useUnmergedTree = true).assertExists()
        // Tapping the row by its amount opens it, which marks it read.
        compose.onNodeWithText("+15000.00 KZT", useUnmergedTree = true).performClick()
        compose.waitForText("Непрочитанных: 1")
        // Notification 2 is the one marked read on the server.
        assertTrue(bank.server.data().notifications.first { it.id == 2L }.is_read)
    }
}
