/*
 * Reply with a success flag and an optional message, PIN code and phone.
 */
package com.example.haliyakbank.api

data class CardSettingsResponse(
    val success: Boolean,
    val message: String? = null,
    val pin_code: String? = null,
    val phone: String? = null
)
