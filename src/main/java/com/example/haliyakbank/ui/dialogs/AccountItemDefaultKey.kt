/*
 * Key function that ignores its item and always returns null.
 */
package com.example.haliyakbank.ui.dialogs

object AccountItemDefaultKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Nothing? = null
}
