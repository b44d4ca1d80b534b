/*
 * Turns a per-transaction function into an index-based one by reading items[index]; an index out
 * of range throws.
 */
package com.example.haliyakbank

import com.example.haliyakbank.model.Transaction

internal class TransactionHistoryItemTypeLambda(
    private val contentType: (Transaction) -> Any?,
    private val items: List<Transaction>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
