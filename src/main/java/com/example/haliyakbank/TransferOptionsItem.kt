/*
 * Shows a lazy-list item with a full-width column of rounded, clickable cards, one per title and
 * action pair. When blocked, a banner sits above the cards and every card's click is disabled.
 */
package com.example.haliyakbank

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.haliyakbank.ui.theme.components.BlockedBannerM3
import kotlin.Pair

/**
 * Both fields are read-only, so showing a different blocked state or option list takes a new
 * instance.
 */
internal class TransferOptionsItem(
    private val isBlocked: Boolean,
    private val options: List<Pair<String, () -> Unit>>
) {
    /**
     * As an extension on LazyItemScope, this can only be called inside a lazy list item block.
     */
    @Composable
    fun LazyItemScope.Content() {
        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The banner's 12 dp bottom padding adds to the first card's 6 dp top padding,
                // leaving 18 dp between them.
                if (isBlocked) BlockedBannerM3(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 12.dp)
                )

                // Cards follow list order; an empty list shows only the banner, or nothing when
                // not blocked.
                options.forEach { (title, onClick) ->
                    val enabled = !isBlocked
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 6.dp)
                            .clickable(enabled = enabled) { onClick() },
                        shape = RoundedCornerShape(16.dp),
                        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                    ) {
                        // The card's content receives the same flag.
                        TransferOptionContent(enabled, title)
                    }
                }
            }
        }
    }
}
