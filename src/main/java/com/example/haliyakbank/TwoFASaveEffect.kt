/*
 * Saves a new 2FA setting for a lead through the 2FA service. Progress is exposed through
 * isSaving2FA, and the shared auth and secret states change only when the response body reports
 * success.
 */
package com.example.haliyakbank

import androidx.compose.runtime.MutableState
import com.example.haliyakbank.model.TwoFASaveRequest
import com.example.haliyakbank.network.ApiClient

internal class TwoFASaveEffect(
    private val leadId: Int,
    private val token: String,
    private val newAuth: String,
    private val isSaving2FA: MutableState<Boolean>,
    private val authState: MutableState<String?>,
    private val secretState: MutableState<String?>
) {

    suspend fun save() {
        isSaving2FA.value = true
        try {
            val saveRes = ApiClient.twoFAService.save2FA(TwoFASaveRequest(leadId, token, newAuth, null))
            if (saveRes.isSuccessful) {
                val body = saveRes.body()
                if (body != null && body.success) {
                    // If the server omits auth, the requested newAuth value is stored instead.
                    authState.value = body.auth ?: newAuth
                    secretState.value = body.secret2fa
                }
            }
        } finally {
            // finally clears the flag even when save2FA throws; the exception still propagates to
            // the caller.
            isSaving2FA.value = false
        }
    }

}
