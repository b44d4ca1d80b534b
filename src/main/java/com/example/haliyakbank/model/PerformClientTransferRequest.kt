package com.example.haliyakbank.model

/**
 * Body of perform_client_transfer.php; amount goes as the typed text, fromCurrency is the source account's.
 */
data class PerformClientTransferRequest(
    val leadId: Int,
    val token: String,
    val fromAccountId: Int,
    val toAccountId: Int,
    val amount: String,
    val fromCurrency: String
)

/**
 * Reply of perform_client_transfer.php: newBalance is the source account's balance after the transfer.
 */
data class PerformClientTransferResponse(
    val success: Boolean,
    val message: String? = null,
    val newBalance: String? = null,
    val chargedCurrency: String? = null
)
