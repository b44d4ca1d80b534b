package com.example.haliyakbank.api

/**
 * CardResponse does not use this type; its list holds com.example.haliyakbank.model.Card.
 */
data class Card(
    val number_card: String,
    val exp_month: Int,
    val exp_year: Int,
    val card_design: String,
    val payment_system: String
)
