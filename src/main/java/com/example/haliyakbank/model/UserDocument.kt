/*
 * Pairs a document's type with its document_path string.
 */
package com.example.haliyakbank.model

data class UserDocument(
    val type: String,
    val document_path: String
)
