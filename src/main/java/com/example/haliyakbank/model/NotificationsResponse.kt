/*
 * Success flag and notification list; items defaults to an empty list.
 */
package com.example.haliyakbank.model

data class NotificationsResponse(
    val success: Boolean,
    val items: List<NotificationDto> = emptyList()
)
