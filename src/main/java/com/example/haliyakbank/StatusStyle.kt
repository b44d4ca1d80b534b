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
