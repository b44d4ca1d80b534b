/*
 * Converts a NotificationDto into a BankNotification by parsing its timestamp, mapping its type
 * string to NotificationType and joining amount with currency.
 */
package com.example.haliyakbank.model

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

private val SERVER_FMT: DateTimeFormatter =
    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

fun NotificationDto.toDomain(): BankNotification {
    // An unparsable created_at falls back to the current time instead of throwing.
    val createdAt = runCatching { LocalDateTime.parse(created_at, SERVER_FMT) }
        .getOrElse { LocalDateTime.now() }

    // Case is ignored, and any unmatched string becomes WARNING.
    val notificationType = when (type.lowercase(Locale.ROOT)) {
        "system"   -> NotificationType.SYSTEM
        "transfer" -> NotificationType.TRANSFER
        "purchase" -> NotificationType.PURCHASE
        "cash"     -> NotificationType.CASH
        else       -> NotificationType.WARNING
    }

    // For example, amount "50" with currency "USD" gives "50 USD", and a blank amount yields null
    // even when a currency is set.
    val amountText = when {
        amount.isNullOrBlank() -> null
        currency.isNullOrBlank() -> "$amount"
        else -> "$amount $currency"
    }

    return BankNotification(
        id = id,
        type = notificationType,
        title = title,
        subtitle = body,
        amountText = amountText,
        createdAt = createdAt
    )
}
