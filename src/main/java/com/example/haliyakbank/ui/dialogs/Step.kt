/*
 * Two stages, declared in the order PHONE then TRANSFER.
 */
package com.example.haliyakbank.ui.dialogs

enum class Step {
    PHONE,

    TRANSFER
}
