/*
 * Carries only a success flag for the code-sending request.
 */
package com.example.haliyakbank.model

data class SendCodeResponse(
    val success: Boolean
)
