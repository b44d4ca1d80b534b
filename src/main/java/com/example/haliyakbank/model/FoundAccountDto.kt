/*
 * Describes an account with a required integer id and optional number and currency.
 */
package com.example.haliyakbank.model

data class FoundAccountDto(
    val id: Int,
    val accountNumber: String? = null,
    val currency: String? = null
)
