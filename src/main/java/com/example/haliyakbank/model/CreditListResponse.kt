/*
 * Server reply holding a success flag, an optional message and credit applications, empty when
 * absent.
 */
package com.example.haliyakbank.model

data class CreditListResponse(
    val success: Boolean,
    val message: String? = null,
    val credits: List<CreditApplication> = emptyList()
)
