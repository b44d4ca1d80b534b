/*
 * Request body for saving card settings, where the PIN and phone may be null.
 */
package com.example.haliyakbank.api

data class SaveCardSettingsRequest(
    val user_id: Int,
    val token: String,
    val card_id: Long,
    val pin_code: String?,
    val phone: String?
)
