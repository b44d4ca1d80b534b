/*
 * Accounts list plus the server-side total balance expressed in USD.
 */
package com.example.haliyakbank.api

data class AccountResponse(
    val total_usd_balance: Double,
    val accounts: List<Account>
)
