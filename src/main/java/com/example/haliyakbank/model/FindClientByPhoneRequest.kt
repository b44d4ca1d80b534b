/*
 * Bundles the phone number to search for with the caller's user_id and token.
 */
package com.example.haliyakbank.model

data class FindClientByPhoneRequest(
    val user_id: Int,
    val token: String,
    val phone: String
)
