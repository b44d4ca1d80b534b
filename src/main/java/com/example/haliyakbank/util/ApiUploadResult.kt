/*
 * Outcome of an upload: a success flag, an optional error code, a user message and an optional
 * server path.
 */
package com.example.haliyakbank.util

data class ApiUploadResult(
    val success: Boolean,
    val code: String? = null,
    val message: String = "",
    val path: String? = null
)
