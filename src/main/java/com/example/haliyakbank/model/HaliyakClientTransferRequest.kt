/*
 * Bundles user id, token, source and target ids, phone and a string amount.
 */
package com.example.haliyakbank.model

data class HaliyakClientTransferRequest(
    val user_id: Int,
    val token: String,
    val from_account_id: Int,
    val to_client_id: Int,
    val to_account_id: Int,
    val phone: String,
    val amount: String
)
