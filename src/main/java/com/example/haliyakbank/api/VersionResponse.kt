/*
 * Version check reply with latest and min_supported strings, plus an optional url and message.
 */
package com.example.haliyakbank.api

data class VersionResponse(
    val ok: Boolean,
    val latest: String,
    val min_supported: String,
    val url: String? = null,
    val message: String? = null
)
