/*
 * Compares version strings part by part as numbers, and reads the app's own version name, falling
 * back to "0.0.0".
 */
package com.example.haliyakbank.util

import android.content.Context

// Non-numeric parts count as 0
private fun versionParts(v: String): List<Int> =
    v.trim().split(".", "-", "_").map { it.toIntOrNull() ?: 0 }

fun compareVersions(a: String, b: String): Int {
    val ap = versionParts(a)
    val bp = versionParts(b)
    val max = maxOf(ap.size, bp.size)
    for (i in 0 until max) {
        val ai = ap.getOrElse(i) { 0 }
        val bi = bp.getOrElse(i) { 0 }
        // Missing parts count as 0, so "1.2" equals "1.2.0", while "1.10" against "1.9" returns 1
        // because 10 > 9.
        if (ai != bi) return if (ai < bi) -1 else 1
    }
    return 0
}

fun getAppVersionName(context: Context): String =
    try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0.0.0"
    } catch (_: Exception) {
        "0.0.0"
    }
