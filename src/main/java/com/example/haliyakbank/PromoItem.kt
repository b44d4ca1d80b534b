/*
 * Holds one promotional entry: an id, two text lines and gradient colours.
 */
package com.example.haliyakbank

import androidx.compose.ui.graphics.Color

data class PromoItem(
    val id: String,

    val title: String,
    val subtitle: String,
    val gradient: List<Color>
)
