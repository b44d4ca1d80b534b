package com.example.haliyakbank.api

/**
 * Result of a bank transfer; txId and message may be absent.
 */
data class BankTransferResponse(
    val success: Boolean,
    val message: String?,
    val txId: Int?
)
