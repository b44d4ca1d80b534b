/*
 * Password change result: a success flag and an optional message.
 */
package com.example.haliyakbank.model

data class ChangePasswordResponse(
    val success: Boolean,
    val message: String? = null
)
