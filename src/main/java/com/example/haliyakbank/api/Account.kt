/*
 * Account as the server's JSON sends it, convertible into the app's model type.
 */
package com.example.haliyakbank.api

data class Account(
    val id: Int,
    val account_number: String,
    val currency: String,
    val balance: Double,
    val type: String? = null
) {
    /**
     * Arguments are positional, so currency and balance go in ahead of account_number.
     */
    fun toModel() = com.example.haliyakbank.model.Account(id, currency, balance, account_number, type)
}
