/*
 * Describes one notification entry with its kind, titles, optional amount text and creation time.
 */
package com.example.haliyakbank.model

import java.time.LocalDateTime

data class BankNotification(
    val id: Long,
    val type: NotificationType,
    val title: String,
    val subtitle: String? = null,
    val amountText: String? = null,
    val createdAt: LocalDateTime
)
