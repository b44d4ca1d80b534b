/*
 * Success flag plus the user's cards, parsed into model-layer Card objects.
 */
package com.example.haliyakbank.api

data class CardResponse(
    val success: Boolean,
    val cards: List<com.example.haliyakbank.model.Card>
)
