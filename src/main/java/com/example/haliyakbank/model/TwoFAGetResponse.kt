package com.example.haliyakbank.model

/**
 * 2FA Getir Cevabı
 */
data class TwoFAGetResponse(
    val success: Boolean,
    val auth: String?,
    val secret2fa: String?
)
