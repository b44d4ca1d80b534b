/*
 * Pairs a success flag with the list of returned cards.
 */
package com.example.haliyakbank.model

data class CardResponse(
    val success: Boolean,
    val cards: List<Card>
)
