/*
 * Renders one lazy-list row by index: takes the Account at that position in items, looks up its
 * cards by account id, and draws an AccountBlockM3 block followed by a 12 dp gap.
 */
package com.example.haliyakbank

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.haliyakbank.model.Account
import com.example.haliyakbank.model.Card

class ItemContentLambda(
    private val items: List<Any?>,
    private val isBlocked: Boolean,
    private val cardsByAccount: Map<Int, List<Card>>,
    private val onCardClick: (Account, Card) -> Unit,
    private val onOrderCard: (Account) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every item must be an Account; any other value, including null, throws
        // ClassCastException here.
        val account = items[index] as Account
        // An account with no entry in the map is shown with no cards.
        val cards = cardsByAccount[account.id] ?: emptyList()
        // Card clicks and card orders are ignored while the wallet is blocked
        AccountBlockM3(
            isBlocked,
            account,
            cards,
            { card ->
                if (!isBlocked) onCardClick(account, card)
            },
            {
                if (!isBlocked) onOrderCard(account)
            }
        )
        Spacer(Modifier.height(12.dp))
    }
}
