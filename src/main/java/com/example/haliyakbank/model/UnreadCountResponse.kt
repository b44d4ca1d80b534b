package com.example.haliyakbank.model

/** Response shape: { "success": true, "unread": 7 } */
data class UnreadCountResponse(
    val success: Boolean,
    val unread: Int = 0
)
