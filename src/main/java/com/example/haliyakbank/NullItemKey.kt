/*
 * Key function that returns null for every item it is given.
 */
package com.example.haliyakbank

class NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
