/*
 * Holds one account's id, currency, balance, number and optional type.
 */
package com.example.haliyakbank.model

data class Account(
    val id: Int,
    val currency: String,
    val balance: Double,
    val number: String,
    val type: String? = null
)
