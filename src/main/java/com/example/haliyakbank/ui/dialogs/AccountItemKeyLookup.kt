/*
 * Maps a list index to the key of the account at that position; an out-of-range index throws.
 */
package com.example.haliyakbank.ui.dialogs

import com.example.haliyakbank.model.Account

class AccountItemKeyLookup(
    private val key: Function1<Account, Any?>,
    private val items: List<Account>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
