/*
 * Checks two util pieces without the UI: how compareVersions orders dotted versions, and which
 * saved values SessionManager treats as a session.
 */
package com.example.haliyakbank

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.haliyakbank.util.SessionManager
import com.example.haliyakbank.util.compareVersions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class UtilTest {
    @Test
    fun versionsCompareByNumberWithMissingAndNonNumericPartsAsZero() {
        // Parts compare as numbers, so 10 > 9, although "1.10" sorts before "1.9" as text.
        assertEquals(1, compareVersions("1.10", "1.9"))
        assertEquals(0, compareVersions("1.2", "1.2.0"))
        assertEquals(0, compareVersions("1.2-beta", "1.2"))
        assertEquals(-1, compareVersions("1.0", "1.0.1"))
    }

    @Test
    fun aZeroLeadIdOrABlankTokenIsNoSessionAndSigningOutKeepsTheFirstName() {
        val sm = SessionManager(ApplicationProvider.getApplicationContext())
        // saveSession takes an id of 0 and a blank token without throwing, but getSession then
        // returns null.
        sm.saveSession("a@b.kz", "t", 0, "Aliya", 1)
        assertNull(sm.getSession())
        sm.saveSession("a@b.kz", " ", 5, "Aliya", 1)
        assertNull(sm.getSession())
        sm.saveSession("a@b.kz", "t", 5, "Aliya", 1)
        assertEquals(5, sm.getSession()!!.leadId)
        sm.clearSession()
        assertNull(sm.getSession())
        assertEquals("Aliya", sm.getFirstName())
    }
}
