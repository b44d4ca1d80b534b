package com.example.haliyakbank.model

/**
 * 2FA Getir İsteği
 */
data class TwoFAGetRequest(
    val user_id: Int,
    val token: String
)
