/*
 * Holds one document's display text and category, keyed by type; path may be null.
 */
package com.example.haliyakbank.ui.dialogs

data class UiDoc(
    val type: String,
    val title: String,
    val subtitle: String,
    val category: String,
    val path: String?
)
