/*
 * Minimal reply that carries only a success flag and an optional message.
 */
package com.example.haliyakbank.model

data class GenericResponse(
    val success: Boolean,
    val message: String? = null
)
