package com.example.haliyakbank.model

/**
 * Basit API Cevabı
 */
data class SimpleApiResponse(
    val success: Boolean,
    val message: String? = null
)
