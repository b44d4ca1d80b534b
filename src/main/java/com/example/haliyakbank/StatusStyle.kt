package com.example.haliyakbank

import androidx.compose.ui.graphics.Color

/**
 * Private, so visible only in this file; bundles a label with three display colours.
 */
private data class StatusStyle(
    val title: String,
    val bg: Color,
    val fg: Color,
    val border: Color
)
