/*
 * Request body giving user, token, account, KZT amount and term months.
 */
package com.example.haliyakbank.model

data class CreateCreditRequest(val user_id: Int, val token: String, val account_id: Int, val amount_kzt: Double, val term_months: Int)
