/*
 * Notification categories; unrecognised type strings map to WARNING.
 */
package com.example.haliyakbank.model

enum class NotificationType { SYSTEM, TRANSFER, PURCHASE, CASH, WARNING }
