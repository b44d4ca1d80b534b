/*
 * Holds one shared composable: a filled circular check badge at any size the caller gives, drawn
 * in the app's accent colour.
 */
package st.entity.elevator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.example.haliyakbank.Tochka

/** Small shared pieces of the app's UI. */
object Common {
    /** The mark of a chosen item: a white check in an accent circle of the given size. */
    @Composable
    fun CircularCheckmark(size: Dp) {
        // The circle's diameter is size, and the Box centres the icon inside it.
        Box(Modifier.size(size).background(Tochka.Accent, CircleShape), contentAlignment = Alignment.Center) {
            // The check takes 60 % of the circle, for example 24 dp in a 40 dp badge, which leaves
            // an even ring of colour around it.
            Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(size * 0.6f), tint = Color.White)
        }
    }
}
