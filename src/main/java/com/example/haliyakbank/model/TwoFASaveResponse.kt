/*
 * Server reply holding a success flag; message, auth and secret2fa are optional and default to
 * null.
 */
package com.example.haliyakbank.model

data class TwoFASaveResponse(
    val success: Boolean,
    val message: String? = null,
    val auth: String? = null,
    val secret2fa: String? = null,
)
