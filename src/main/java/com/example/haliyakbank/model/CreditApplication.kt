/*
 * Describes a credit application with its amount, term, annual rate, monthly and total payments
 * and status; only the two timestamps are nullable.
 */
package com.example.haliyakbank.model

data class CreditApplication(
    val id: Int,
    val user_id: Int,
    val account_id: Int,
    val amount_kzt: Double,
    val term_months: Int,
    val rate_annual: Double,
    val monthly_payment: Double,
    val total_payment: Double,
    val status: String,
    val created_at: String?,
    val updated_at: String?
)
