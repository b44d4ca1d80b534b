/*
 * Gives a lazy list the key of the item at an index.
 */
package com.example.haliyakbank

class ItemKeyLambda(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
