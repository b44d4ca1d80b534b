package com.example.haliyakbank

import androidx.compose.ui.graphics.Color

/**
 * Bundles a label with three display colours.
 */
data class StatusStyle(
    val title: String,
    val bg: Color,
    val fg: Color,
    val border: Color
)

/** The credit's status in words and colours: pending, approved, rejected and closed each its own. */
fun creditStatusStyle(rawStatus: String): StatusStyle = when (rawStatus.lowercase()) {
    "pending" -> StatusStyle("На рассмотрении", Color(0xFFFFF7E6), Color(0xFFB54708), Color(0xFFFEC84B))
    "approved" -> StatusStyle("Одобрен", Color(0xFFECFDF3), Color(0xFF027A48), Color(0xFF6CE9A6))
    "rejected" -> StatusStyle("Отклонён", Color(0xFFFEF3F2), Color(0xFFB42318), Color(0xFFFDA29B))
    "closed" -> StatusStyle("Закрыт", Color(0xFFF2F4F7), Color(0xFF344054), Color(0xFFD0D5DD))
    else -> StatusStyle(rawStatus, Color(0xFFF9FAFB), Color(0xFF667085), Color(0xFFE4E7EC))
}
