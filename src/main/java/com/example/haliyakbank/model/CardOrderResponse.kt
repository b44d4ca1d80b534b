/*
 * Card order result: success flag, with optional message, card id and status.
 */
package com.example.haliyakbank.model

data class CardOrderResponse(
    val success: Boolean,
    val message: String? = null,
    val card_id: Int? = null,
    val status: Int? = null
)
