/*
 * Runs the app's one activity, which sets a Compose tree of MaterialTheme and Surface around
 * MainActivityContent. GateState is the version-gate result that the start-up helpers report back
 * to that content.
 */
package com.example.haliyakbank

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface

class MainActivity : ComponentActivity() {

    /** Whether the app may be used: the version check is running, passed, or asks for an update. */
    enum class GateState { Checking, Allowed, Forced }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Compose content is set once per onCreate, so a recreated activity starts the whole tree,
        // and its remembered state, again.
        setContent {
            MaterialTheme {
                Surface { MainActivityContent() }
            }
        }
    }
}
