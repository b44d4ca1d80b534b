package com.example.haliyakbank

// Возвращает null для любого элемента списка счетов
object AccountItemNullKey : (Any?) -> Nothing? {
    /**
     * Every item, whatever its value, gets the same null key.
     */
    override fun invoke(it: Any?) = null
}
