/*
 * Session values kept together; only firstName has a default.
 */
package com.example.haliyakbank.util

data class SessionData(
    val email: String,
    val token: String,
    val leadId: Int,
    val firstName: String = "",
    val userStatus: Int,
)
