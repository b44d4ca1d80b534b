/*
 * Renders one lazy-list row by looking up the transaction at the given index and showing it with
 * TransactionItem. A click stores that transaction in selectedTransaction and sets showDialog to
 * true.
 */
package com.example.haliyakbank

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.haliyakbank.model.Transaction

internal class TransactionHistoryRow(
    private val items: List<Transaction>,
    private val selectedTransaction: MutableState<Transaction?>,
    private val showDialog: MutableState<Boolean>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        val transaction = items[index]
        // The click handler is remembered per transaction, so recomposition reuses it until the
        // row's transaction changes.
        val onClick = remember(transaction) {
            {
                selectedTransaction.value = transaction
                showDialog.value = true
            }
        }
        TransactionItem(transaction, onClick)
    }
}
