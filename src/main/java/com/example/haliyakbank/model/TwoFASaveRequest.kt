package com.example.haliyakbank.model

/**
 * 2FA Ayarlamaya Yönelik İstek Modeli
 */
data class TwoFASaveRequest(
    val user_id: Int,
    val token: String,
    val auth: String,
    val secret: String? = null // İsteğe bağlı gizli key
)
