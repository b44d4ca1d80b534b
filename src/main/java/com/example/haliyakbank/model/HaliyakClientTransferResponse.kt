package com.example.haliyakbank.model

/**
 * Only success is required. message and txId default to null.
 */
data class HaliyakClientTransferResponse(
    val success: Boolean,
    val message: String? = null,
    val txId: Long? = null
)
