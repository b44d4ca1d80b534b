/*
 * Holds one transaction record whose property names match JSON keys as written; amount stays text,
 * and four fields may be null.
 */
package com.example.haliyakbank.model

data class Transaction(
    val id: Int,
    val user_id: Int,
    val account_id: Int,
    val from_send: String,
    val to_send: String,
    val amount: String,
    val currency: String,
    val comm: String?,
    val type: String,
    val status: String,
    val balance_view: String?,
    val bank_comm: String?,
    val comment: String?,
    val created_at: String
)
