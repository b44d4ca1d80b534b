/*
 * Holds just the exists flag returned for an email check.
 */
package com.example.haliyakbank.model

data class CheckEmailResponse(
    val exists: Boolean
)
