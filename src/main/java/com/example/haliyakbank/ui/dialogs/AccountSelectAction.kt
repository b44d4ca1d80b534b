/*
 * Zero-argument callback that passes one fixed account to a selection handler.
 */
package com.example.haliyakbank.ui.dialogs

import com.example.haliyakbank.model.Account

private class AccountSelectAction(
    private val onSelect: (Account) -> Unit,
    private val acc: Account,
) : () -> Unit {
    override fun invoke() = onSelect(acc)
}
