/*
 * Outcome of an account-open request, with a success flag and the server or error message.
 */
package com.example.haliyakbank.network

data class AccountOpenResult(
    val success: Boolean,
    val message: String
)
