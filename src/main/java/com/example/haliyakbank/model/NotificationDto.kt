package com.example.haliyakbank.model

data class NotificationDto(
    val id: Long,
    val type: String,                 // system | transfer | purchase | cash | warning
    val title: String,
    val body: String?,
    val amount: String?,
    val currency: String?,
    val data: Map<String, Any>?,
    val created_at: String,
    val is_read: Boolean
)
