/*
 * Pairs a success flag with the list of Transaction records returned.
 */
package com.example.haliyakbank.model

data class TransactionResponse(
    val success: Boolean,
    val transactions: List<Transaction>
)
