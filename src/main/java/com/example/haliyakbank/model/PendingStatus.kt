/*
 * States of a pending message: still sending, or failed.
 */
package com.example.haliyakbank.model

enum class PendingStatus { SENDING, FAILED }
