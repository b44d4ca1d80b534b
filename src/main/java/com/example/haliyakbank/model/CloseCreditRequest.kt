/*
 * Request body naming the user, token and credit_id to close.
 */
package com.example.haliyakbank.model

data class CloseCreditRequest(
    val user_id: Int,
    val token: String,
    val credit_id: Long
)
