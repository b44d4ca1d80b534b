package com.example.haliyakbank

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`; the plain test run leaves it out):
 * MainActivity against the stand-in server, its texts printed and a screenshot written at the
 * login and after signing in.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {
    @get:Rule(order = 0) val bank = BankRule(signedInAs = null)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitForText("Вход в аккаунт")
        show("login")
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextReplacement("aliya@example.com")
        fields[1].performTextReplacement("secret1")
        compose.onNodeWithText("Войти").performClick()
        compose.waitForText("Продолжить")
        compose.onNodeWithText("Продолжить").performClick()
        // The line holds an amount after Всего:, so only the prefix is matched.
        compose.waitForText("Всего:", substring = true)
        show("dashboard")
    }

    private fun show(name: String) {
        // Lets recomposition and layout settle before the tree is read and the window drawn.
        compose.waitForIdle()
        println("== $name ==")
        // Walks the unmerged tree so each child's text prints on its own line. Editable contents
        // are wrapped in brackets to tell field values from labels.
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it.text) }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("[${it.text}]") }
            node.children.forEach { walk(it) }
        }
        walk(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start-$name.png")
        // The path is relative to the run's working directory, e.g. target/start-login.png. PNG is
        // lossless, so the quality of 100 is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
