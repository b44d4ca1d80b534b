/*
 * Carries a status plus an optional messages list and msg text, both defaulting to null.
 */
package com.example.haliyakbank.model

data class ChatResponse(
    val status: String,
    val messages: List<ChatMessage>? = null,
    val msg: String? = null
)
