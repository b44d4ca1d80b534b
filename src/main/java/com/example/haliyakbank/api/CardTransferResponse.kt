/*
 * Card transfer reply with a success flag, an optional message and an optional Long txId.
 */
package com.example.haliyakbank.api

data class CardTransferResponse(
    val success: Boolean,
    val message: String? = null,
    val txId: Long? = null
)
