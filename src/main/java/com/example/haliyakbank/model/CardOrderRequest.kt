/*
 * Body of a card order: user, account, design, payment system and token.
 */
package com.example.haliyakbank.model

data class CardOrderRequest(
    val user_id: Int,
    val account_id: Int,
    val card_design: String,
    val payment_system: String,
    val token: String
)
