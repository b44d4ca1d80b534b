/*
 * Holds one selectable currency's code, display title, symbol and emoji as plain values.
 */
package com.example.haliyakbank.ui.dialogs

data class CurrencyOption(
    val code: String,
    val title: String,
    val symbol: String,
    val emoji: String
)
