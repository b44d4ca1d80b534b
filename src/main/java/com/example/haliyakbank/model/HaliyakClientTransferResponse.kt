package com.example.haliyakbank.model

/**
 * Only success is required. message, txId and translatedMessage default to null.
 */
data class HaliyakClientTransferResponse(
    val success: Boolean,
    val message: String? = null,
    val txId: Long? = null,
    val translatedMessage: String? = null
)
