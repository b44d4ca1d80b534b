/*
 * Reports success together with the user's documents, whose list may be null.
 */
package com.example.haliyakbank.model

data class DocumentCheckResponse(
    val success: Boolean,
    val documents: List<UserDocument>? = null
)
