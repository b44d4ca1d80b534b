/*
 * Login reply where every field is nullable, including the ApiUser payload.
 */
package com.example.haliyakbank.api

data class LoginResponse(
    val success: Boolean? = null,
    val message: String? = null,
    val user: ApiUser? = null
)
