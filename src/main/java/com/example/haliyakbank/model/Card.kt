/*
 * Card record as read with Gson, tied to its account through account_id.
 */
package com.example.haliyakbank.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills card_number from the JSON key number_card, and other fields by their own names.
 */
data class Card(
    val id: Int,

    @SerializedName("number_card")
    val card_number: String,

    val exp_month: Int,
    val exp_year: Int,
    val cvv: String,


    val pin_code: String? = null,
    val phone: String?,
    val card_design: String,
    val payment_system: String,
    val address: String,
    val city: String,
    val country: String,
    val zipcode: String,
    val status: String,

    @SerializedName("account_id")
    val account_id: Int
)
