/*
 * Reply to creating a credit; every field except success defaults to null.
 */
package com.example.haliyakbank.model

data class CreateCreditResponse(
    val success: Boolean,
    val message: String? = null,
    val id: Int? = null,
    val status: String? = null,
    val monthly_payment: Double? = null,
    val total_payment: Double? = null
)
