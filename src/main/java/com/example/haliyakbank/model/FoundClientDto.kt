/*
 * Holds the client record that FindClientByPhoneResponse returns in its nullable client field;
 * only id is required.
 */
package com.example.haliyakbank.model

import com.google.gson.annotations.SerializedName

/**
 * SerializedName binds the snake_case JSON keys to the camelCase properties; the other properties
 * use their own names.
 */
data class FoundClientDto(
    val id: Int,
    val phone: String? = null,

    @SerializedName("first_name")
    val firstName: String? = null,

    @SerializedName("last_name")
    val lastName: String? = null,

    @SerializedName("account_number")
    val accountNumber: String? = null,

    @SerializedName("account_id")
    val accountId: Int? = null,

    val currency: String? = null
)
