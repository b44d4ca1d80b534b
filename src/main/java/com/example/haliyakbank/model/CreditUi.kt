package com.example.haliyakbank.model

/**
 * ✅ UI üçün
 */
data class CreditUi(
    val id: String,
    val title: String,
    val status: String,
    val rawStatus: String,
    val amount: Long,
    val months: Int,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
