/*
 * Registration result: a success flag and a nullable message.
 */
package com.example.haliyakbank.model

data class RegisterResponse(
    val success: Boolean,
    val message: String?
)
